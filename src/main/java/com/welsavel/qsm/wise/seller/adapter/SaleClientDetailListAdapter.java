/*
 * Lists a client's sale and return documents, mixing date header rows and document rows in one
 * list of maps. A map that contains BusinessData.PARAM_ShowHead is drawn as a common_header
 * showing its date string. Any other map becomes a sale_client_detail_list_item, with labels
 * chosen by businesstype and icon and colours chosen by writeback. convertView is never reused,
 * because header and item rows use different layouts, so each successful call inflates a new view.
 * On any exception the stack trace is printed and the view built so far, possibly null, is
 * returned.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.List;
import java.util.Map;

/**
 * 客户销售明细列表适配器
 *
 */
public class SaleClientDetailListAdapter extends ArrayAdapter<Map<String, Object>> {
    Activity activity = null;
    AsyncImageLoader imageLoader = null;

    /**
     * Keys into each row map; getView reads the date, writeback, number, product names, amount and
     * type, but not the id keys.
     */
    public static String PARAM_saledate = "businessdatestring"; // 业务日期
    /**
     * Any non-empty value other than "0" marks the document as voided.
     */
    public static String PARAM_writeback = "writeback"; // 是否作废 0 未作废
    public static String PARAM_saleamtstr = "saleamt_mobile";//业务金额
    public static String PARAM_saleno= "businessno";//业务编号
    public static String PARAM_productname= "productnames";//商品名称
    public static String PARAM_saleid= "businessid";//业务ID
    public static String PARAM_busiusername= "businessuserid";//负责人ID
    public static String PARAM_createusername= "createuserid";//创建人ID
    /**
     * Compared with "0" using a null-safe equals, so a null or missing type is treated as a
     * return.
     */
    public static String PARAM_businesstype = "businesstype";//类型（0 销售，其他为退货）

    /**
     * 构造函数
     */
    public SaleClientDetailListAdapter(Activity context_, List<Map<String, Object>> data) {

        // Resource id 0 is passed because getView inflates its own layouts instead of letting
        // ArrayAdapter do it.
        super(context_, 0, data);
        activity = context_;
        imageLoader = new AsyncImageLoader(activity, BaseActivity.isHidePicture);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        TextView busiNo ;
        TextView productNameLabel;
        TextView productName;
        TextView saleAmtLabel;
        TextView saleAmt ;
        Map<String, Object> mapData = null;
        try {
            mapData = getItem(position);//从map中拿数据

            // The date is read with toString() before the header check, so every map, header or
            // not, needs this key; without it a NullPointerException is caught and null is
            // returned, since no view has been inflated yet.
            String saledate = mapData.get(PARAM_saledate).toString();//获取时间
            // Only the key's presence matters; its value is ignored, and the header row shows
            // nothing but the date.
            if (mapData.containsKey(BusinessData.PARAM_ShowHead)) {
                LayoutInflater li = ((Activity) getContext()).getLayoutInflater();
                view = li.inflate(R.layout.common_header, null);
                TextView dataTitle = (TextView) view.findViewById(R.id.Head_Name);
                dataTitle.setText(saledate);
                return view;
            } else {
                LayoutInflater li = ((Activity) getContext()).getLayoutInflater();
                view = li.inflate(R.layout.sale_client_detail_list_item, null);
                busiNo = (TextView) view.findViewById(R.id.busi_no);
                productNameLabel = (TextView)view.findViewById(R.id.product_name_label);
                productName = (TextView) view.findViewById(R.id.product_name);
                saleAmtLabel = (TextView)view.findViewById(R.id.sale_amt_lablel);
                saleAmt = (TextView)view.findViewById(R.id.sale_amt);

                // Item fields go through BusiUtil.getValueFromMap instead of toString(), unlike
                // the date read above.
                String writeback = BusiUtil.getValueFromMap(mapData,PARAM_writeback);
                String saleno = BusiUtil.getValueFromMap(mapData,PARAM_saleno);
                String saleproductname = BusiUtil.getValueFromMap(mapData,PARAM_productname);
                String saleamtstr = BusiUtil.getValueFromMap(mapData,PARAM_saleamtstr);
                String businesstype = BusiUtil.getValueFromMap(mapData,PARAM_businesstype);
                busiNo.setText(saleno);
                // For example, businesstype "0" gives the labels 销售商品：/销售额：, while "1" or an empty
                // value gives 退货商品：/退货额：.
                if ("0".equals(businesstype)){
                    productNameLabel.setText("销售商品：");
                    saleAmtLabel.setText("销售额：");
                }else{
                    productNameLabel.setText("退货商品：");
                    saleAmtLabel.setText("退货额：");
                }

                productName.setText(saleproductname);//设置商品信息
                // The amount is formatted with the app-wide BaseActivity.MoneyDecimalDigits.
                saleAmt.setText(StringUtil.parseMoneyView(saleamtstr,BaseActivity.MoneyDecimalDigits));//设置金额信息
                ImageView disableImg = (ImageView) view.findViewById(R.id.disable_img);
                // writeback "1" shows the void icon and greys all five texts with
                // text_color_eight; "0", null or empty fall through to the normal styling.
                if (!"0".equals(writeback) && !StringUtil.isStringEmpty(writeback)) {
                    disableImg.setImageResource(R.drawable.disable_icon);//作废图标
                    disableImg.setVisibility(View.VISIBLE);

                    busiNo.setTextColor(activity.getResources().getColor(R.color.text_color_eight));//设置字体颜色
                    productNameLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    productName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    saleAmtLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    saleAmt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                } else {
                    // In the normal branch, returns still show return_icon and only sales hide the
                    // image.
                    if ("0".equals(businesstype)) {
                        disableImg.setVisibility(View.GONE);
                    } else {
                        disableImg.setImageResource(R.drawable.return_icon);//退货图标
                        disableImg.setVisibility(View.VISIBLE);
                    }

                    busiNo.setTextColor(activity.getResources().getColor(R.color.text_color_two));//设置字体颜色
                    productNameLabel.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                    productName.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                    saleAmtLabel.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                    saleAmt.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                }
                return view;
            }
        } catch (Exception ex) {
            // A caught exception from the item branch returns the inflated view with only the
            // fields set before the failure.
            ex.printStackTrace();
            return view;
        }
    }
}
