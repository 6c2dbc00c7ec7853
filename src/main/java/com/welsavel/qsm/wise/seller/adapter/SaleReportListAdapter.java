/*
 * Binds sales-report rows, each a map of string keys to values, into list items. The reportType
 * given at construction picks the mode: "0" shows a product row with image, form, property text
 * and sales quantity, and any other value shows a client row with the client name and a count
 * taken from "saleitems". getView reads each value through BusiUtil.getValueFromMap and formats
 * count and money with the login's decimal settings. A product whose state is "0" is greyed out
 * with a block icon. Tapping a product image passes its path to the base activity's image viewer.
 */
package com.welsavel.qsm.wise.seller.adapter;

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
import com.welsavel.qsm.wise.seller.R;

import java.util.List;
import java.util.Map;

/**
 * 销售报表
 */

public class SaleReportListAdapter extends ArrayAdapter<Map<String, Object>> {

    // 商品图片地址
    public static String PARAM_productimg = "productimg";
    public static String PARAM_barcode = "barcode";
    public static String PARAM_productcode = "productcode";

    /** 图片异步加载对象 **/
    AsyncImageLoader imageLoader = null;
    Activity activity = null;
    /**
     * Holds the client mode until the constructor overwrites it with the caller's value.
     */
    String reportType = "1";

    /**
     * Keys read only in product mode (reportType "0").
     */
    public static String PARAM_productname = "productname";
    public static String PARAM_propertytext = "propertytext";
    public static String PARAM_productid = "productid";
    public static String PARAM_productform = "productform";
    public static String PARAM_productstate = "productstate";

    public static String PARAM_unitname = "unitname";
    public static String PARAM_salecount = "salecount";
    public static String PARAM_isdecimal = "isdecimal";
    public static String PARAM_returncount = "returncount";
    public static String PARAM_saleamt = "saleamt";

    public static String PARAM_returnamt = "returnamt";
    public static String PARAM_salegrossprofit = "salegrossprofit";
    public static String PARAM_saleaverageamt = "saleaverageamt";
    public static String PARAM_salegrossprofitmargin = "salegrossprofitmargin";
    public static String PARAM_saletax = "saletax";
    public static String PARAM_SNManage = "SNManage";

    /**
     * The client name and sale-count keys are read only when reportType is not "0".
     */
    public static String PARAM_clientid = "clientid";
    public static String PARAM_clientname = "clientname";
    public static String PARAM_clientsalecount = "saleitems";


    /**
     * Resource id 0 is passed because getView inflates its own layout. The loader receives the
     * global hide-picture flag as it stands at construction.
     */
    public SaleReportListAdapter(Activity activity, List<Map<String, Object>> data, String reportType) {
        super(activity, 0, data);

        this.activity = activity;
        imageLoader = new AsyncImageLoader(activity, BaseActivity.isHidePicture);
        this.reportType = reportType;
    }

    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {
        View v = null;
        try {
            // A fresh item is inflated on every call and convertView is ignored, so each row is
            // built anew from its map.
            v = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.sale_report_list_item, null);
            Map<String, Object> data = getItem(position);

            final ImageView productImage = (ImageView) v.findViewById(R.id.product_image);
            TextView name = (TextView) v.findViewById(R.id.name);
            TextView sale_count = (TextView) v.findViewById(R.id.sale_count);
            TextView sale_count_label = (TextView) v.findViewById(R.id.sale_count_label);

            TextView sale_amt = (TextView) v.findViewById(R.id.sale_amt);
            TextView sale_amt_label = (TextView) v.findViewById(R.id.sale_amt_label);
            ImageView stop_img = (ImageView) v.findViewById(R.id.stop_img);


            // Empty defaults mean fields left unset in client mode (form, property text, image)
            // add nothing to the name line below.
            String productName = "";
            String salecount = "";
            String saleamt = "";
            String productState = "";
            String unitName = "";

            String productForm = "";
            String propertyText = "";
            String productimg = "";

            if ("0".equals(reportType)) {
                productimg = BusiUtil.getValueFromMap(data, PARAM_productimg);
                productName = BusiUtil.getValueFromMap(data, PARAM_productname);
                productForm = BusiUtil.getValueFromMap(data, PARAM_productform);
                propertyText = BusiUtil.getValueFromMap(data, PARAM_propertytext);
                propertyText = BusiUtil.formatPropertyList(propertyText);

                salecount = StringUtil.getStockCount(BusiUtil.getValueFromMap(data, PARAM_salecount));

                productState = BusiUtil.getValueFromMap(data, PARAM_productstate);
                // Every state other than "0" becomes "1", so only a state of exactly "0" greys the
                // row out further down.
                productState = productState.equals("0") ? "0" : "1";
            } else {
                // In client mode the client name fills the name slot, and productState is fixed at
                // "1" so client rows never show the block icon.
                productName = BusiUtil.getValueFromMap(data, PARAM_clientname);
                salecount = StringUtil.getStockCount(BusiUtil.getValueFromMap(data, PARAM_clientsalecount));
                productState = "1";

            }

            // The amount and unit are read in both modes from the same map keys.
            saleamt = BusiUtil.getValueFromMap(data, PARAM_saleamt);

            unitName = BusiUtil.getValueFromMap(data, PARAM_unitname);


            // The image column appears only in product mode and only while pictures are not hidden
            // globally; otherwise it is GONE.
            if (!BaseActivity.isHidePicture && "0".equals(reportType)) {
                v.findViewById(R.id.product_image_ll).setVisibility(View.VISIBLE);
                //商品是有图片路径的
                if (StringUtil.isStringNotEmpty(productimg)) {
                    // The listener keeps the row map and reads the path from it again when tapped.
                    productImage.setOnClickListener(clicked -> onProductImageClick(data, clicked));
                    imageLoader.loadDrawableByPicasso(productImage, productimg, R.drawable.no_photo);
                }
                // The SN icon ends up GONE whichever way isOpenSn is set.
                ImageView sn_icon = (ImageView) v.findViewById(R.id.sn_icon);
                if (BaseActivity.isOpenSn) {
                    sn_icon.setVisibility(ViewGroup.GONE);
                } else {
                    sn_icon.setVisibility(ViewGroup.GONE);
                }
            } else {
                v.findViewById(R.id.product_image_ll).setVisibility(View.GONE);
            }

            // Form and property text are each appended after a slash only when non-empty. For
            // example "Cola", "Can" and "Red" give "Cola/Can/Red"; with an empty form the result
            // is "Cola/Red".
            name.setText(productName +
                    (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm) +
                    (StringUtil.isStringEmpty(propertyText) ? "" : "/" + propertyText));

            if ("0".equals(reportType)) {
                sale_count_label.setText("销售量：");
            } else {
                sale_count_label.setText("销售笔数：");
            }
            // The count is formatted using the row's isdecimal flag and the login's count decimal
            // digits, and the unit name is appended with no space between.
            sale_count.setText(StringUtil.getCountByUnit(salecount, BusiUtil.getValueFromMap(data, PARAM_isdecimal),
                    UserLoginInfo.getInstances().getCountDecimalDigits()) + unitName);
            sale_amt.setText(StringUtil.parseMoneyView(saleamt, BaseActivity.MoneyDecimalDigits));
            // Stopped rows show the block icon with all text in text_color_eight. Other rows hide
            // the icon and use text_color_two for values and text_color_three for labels.
            if (productState == "0") {
                stop_img.setImageResource(R.drawable.block);
                stop_img.setVisibility(View.VISIBLE);
                name.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                sale_amt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                sale_amt_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                sale_count.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                sale_count_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));

            } else {
                stop_img.setVisibility(View.INVISIBLE);
                name.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                sale_amt.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                sale_amt_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                sale_count.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                sale_count_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                if (BaseActivity.isHidePicture) {
                    if (BaseActivity.isOpenSn) {

                    }
                }
                stop_img.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            // On any exception the view is returned as far as it was built, or as null if
            // inflation itself threw.
            ex.printStackTrace();
        }
        return v;
    }

    /**
     * 图片点击事件
     */
    private static void onProductImageClick(Map<String, Object> data, View v) {
        // Static, so it works only from the captured map and shows the image through the static
        // BaseActivity.baseAct.
        String productimg = BusiUtil.getValueFromMap(data, PARAM_productimg);
        BaseActivity.baseAct.showProductImage(productimg);
    }
}
