/*
 * Builds each row of a sales and returns list from one map per row. A row that carries the
 * BusinessData.PARAM_ShowHead key becomes a date header from common_header. Any other row inflates
 * employee_sale_detail_list_item and fills in the document number, customer, product and amounts.
 * The business type picks the labels, whether the discount line shows and the icon. The writeback
 * value then picks either the normal two-tone text colours or a uniform text_color_eight with
 * disable_icon. Each call inflates a new view, and any exception during binding is only printed.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.List;
import java.util.Map;

public class EmployeeSaleDetailListAdapter extends ArrayAdapter<Map<String, Object>> {
    // 列表字段
    public static String PARAM_businessdate = "businessdateymd";// 单据日期
    /**
     * Keys looked up in each row map; they are public, static and non-final, so reassigning one
     * anywhere changes the lookup for every instance of this adapter.
     */
    public static String PARAM_businessno = "businessno";
    public static String PARAM_customername = "customername";// 客户名称
    public static String PARAM_businessid = "businessid";// 单据id
    public static String PARAM_businesstype = "businesstype";// 单据类型
    public static String PARAM_productname = "productname";// 商品名称
    public static String PARAM_saleamt = "saleamt_mobile";// 销售金额/退货金额
    public static String PARAM_salediscountamt = "salediscountamt";// 优惠金额
    public static String PARAM_writeback = "writeback";// 红冲状态：0或空-未红冲，其他-已红冲


    /**
     * Used only to reach colour resources; layout inflation goes through getContext() cast to
     * Activity instead.
     */
    Activity activity = null;
    AsyncImageLoader imageLoader = null;

    public EmployeeSaleDetailListAdapter(Activity mactivity,
                                         List<Map<String, Object>> objects) {
        // Resource id 0 is passed because getView inflates its own layouts, so ArrayAdapter's
        // default row view is never built.
        super(mactivity, 0, objects);
        activity = mactivity;
        // The picture-hiding flag is read once, when the adapter is built, so later changes to
        // BaseActivity.isHidePicture do not reach this loader.
        imageLoader = new AsyncImageLoader(activity, BaseActivity.isHidePicture);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = null;
        TextView busi_no_Tv, vip_nameTv, vip_name_label_Tv, product_labelTv, product_nameTv,
                sale_amt_labelTv, sale_amtTv,discount_amtTv,discount_amt_labelTv;
        LinearLayout discount_ll;
        ImageView return_icon_iv;
        Map<String, Object> val = getItem(position);
        try {
            // The date is read with a direct toString before the header check, so every row,
            // header or not, needs this key. Without it the call throws, the catch below handles
            // it, and itemView is still null when returned.
            String businessdate = val.get(PARAM_businessdate).toString();
            // Only the presence of the marker key counts, not its value; a header row shows just
            // the date and skips all the item binding below.
            if (val.containsKey(BusinessData.PARAM_ShowHead)) {
                itemView = ((Activity) getContext()).getLayoutInflater().inflate(
                        R.layout.common_header, null);
                TextView nameTv = (TextView) itemView.findViewById(R.id.Head_Name);
                nameTv.setText(businessdate);
            } else {
                itemView = ((Activity) getContext()).getLayoutInflater().inflate(
                        R.layout.employee_sale_detail_list_item, null);

                //单据编号
                busi_no_Tv = (TextView) itemView.findViewById(R.id.busi_no);
                //客户
                vip_nameTv = (TextView) itemView.findViewById(R.id.vip_name);
                vip_name_label_Tv = (TextView)itemView.findViewById(R.id.vip_name_label);
                //商品名称
                product_labelTv =(TextView) itemView.findViewById(R.id.product_label);
                product_nameTv = (TextView) itemView.findViewById(R.id.product_name);
                //销售额
                sale_amt_labelTv =(TextView) itemView.findViewById(R.id.sale_amt_label);
                sale_amtTv = (TextView) itemView.findViewById(R.id.sale_amt);
                discount_amtTv = (TextView)itemView.findViewById(R.id.discount_amt);
                discount_amt_labelTv =(TextView) itemView.findViewById(R.id.discount_amt_label);

                discount_ll = (LinearLayout) itemView.findViewById(R.id.discount_ll);
                return_icon_iv = (ImageView) itemView.findViewById(R.id.return_icon);

                String businessno = BusiUtil.getValueFromMap(val, PARAM_businessno);
                String customername = BusiUtil.getValueFromMap(val, PARAM_customername);
                String productname = BusiUtil.getValueFromMap(val, PARAM_productname);
                String saleamt_mobile = BusiUtil.getValueFromMap(val, PARAM_saleamt);
                String salediscountamt = BusiUtil.getValueFromMap(val, PARAM_salediscountamt);
                String businesstype = BusiUtil.getValueFromMap(val, PARAM_businesstype);
                String writeback = BusiUtil.getValueFromMap(val, PARAM_writeback);

                // Amounts below are formatted with BaseActivity.MoneyDecimalDigits decimal places,
                // so both money fields follow the app-wide precision.
                busi_no_Tv.setText(businessno);
                vip_nameTv.setText(customername);
                product_nameTv.setText(productname);
                sale_amtTv.setText(StringUtil.parseMoneyView(saleamt_mobile, BaseActivity.MoneyDecimalDigits));
                discount_amtTv.setText(StringUtil.parseMoneyView(salediscountamt, BaseActivity.MoneyDecimalDigits));

                // 根据单据类型设置显示值
                if (!"3".equals(businesstype)) {
                    // Any type other than "3", including an empty value, gets the return-style
                    // labels, hides the discount line and shows the icon. Type "3" gets the sale
                    // labels, shows the discount line and hides the icon. The writeback block that
                    // follows may still override the icon.
                    discount_ll.setVisibility(View.GONE);
                    product_labelTv.setText(("退货商品："));
                    sale_amt_labelTv.setText(("退货额："));
                    return_icon_iv.setVisibility(View.VISIBLE);
                } else {
                    discount_ll.setVisibility(View.VISIBLE);
                    product_labelTv.setText(("销售商品："));
                    sale_amt_labelTv.setText(("销售额："));

                    return_icon_iv.setVisibility(View.GONE);

                }

                // A writeback of "0" or empty counts as not reversed. Here type "1" hides the icon
                // and type "2" shows return_icon; other types keep the visibility set above. For
                // example, type "1" first gets the icon made VISIBLE by the non-"3" branch and
                // then hidden here. Type "3" leaves it GONE.
                if ("0".equals(writeback) || StringUtil.isStringEmpty(writeback)) {
                    if ("1".equals(businesstype)) {
                        // 销售
                        return_icon_iv.setVisibility(View.GONE);
                    } else if ("2".equals(businesstype)) {
                        // 退货
                        return_icon_iv.setImageResource(R.drawable.return_icon);
                        return_icon_iv.setVisibility(View.VISIBLE);
                    }
                    // In normal rows, labels use text_color_three and values use text_color_two.
                    // Both must be set each time because the colours are never reset anywhere
                    // else.
                    busi_no_Tv.setTextColor(activity.getResources().getColor(
                            R.color.text_color_two));
                    vip_name_label_Tv.setTextColor(activity.getResources().getColor(
                            R.color.text_color_three));
                    vip_nameTv.setTextColor(activity.getResources().getColor(
                            R.color.text_color_two));
                    product_labelTv.setTextColor(activity.getResources().getColor(
                            R.color.text_color_three));
                    product_nameTv.setTextColor(activity.getResources().getColor(
                            R.color.text_color_two));
                    sale_amt_labelTv.setTextColor(activity.getResources().getColor(
                            R.color.text_color_three));
                    sale_amtTv.setTextColor(activity.getResources().getColor(
                            R.color.text_color_two));
                    sale_amt_labelTv.setTextColor(activity.getResources().getColor(
                            R.color.text_color_three));
                    sale_amtTv.setTextColor(activity.getResources().getColor(
                            R.color.text_color_two));
                    discount_amt_labelTv.setTextColor(activity.getResources().getColor(
                            R.color.text_color_three));
                    discount_amtTv.setTextColor(activity.getResources().getColor(
                            R.color.text_color_two));
                } else {
                    // 已红冲
                    return_icon_iv.setImageResource(R.drawable.disable_icon);
                    // For every business type, a reversed row ends with disable_icon visible. This
                    // replaces the icon chosen above, and every label and value is greyed to
                    // text_color_eight.
                    return_icon_iv.setVisibility(View.VISIBLE);
                    busi_no_Tv.setTextColor(activity.getResources().getColor(
                            R.color.text_color_eight));
                    busi_no_Tv.setTextColor(activity.getResources().getColor(
                            R.color.text_color_eight));
                    vip_name_label_Tv.setTextColor(activity.getResources().getColor(
                            R.color.text_color_eight));
                    vip_nameTv.setTextColor(activity.getResources().getColor(
                            R.color.text_color_eight));
                    product_labelTv.setTextColor(activity.getResources().getColor(
                            R.color.text_color_eight));
                    product_nameTv.setTextColor(activity.getResources().getColor(
                            R.color.text_color_eight));
                    sale_amt_labelTv.setTextColor(activity.getResources().getColor(
                            R.color.text_color_eight));
                    sale_amtTv.setTextColor(activity.getResources().getColor(
                            R.color.text_color_eight));
                    sale_amt_labelTv.setTextColor(activity.getResources().getColor(
                            R.color.text_color_eight));
                    sale_amtTv.setTextColor(activity.getResources().getColor(
                            R.color.text_color_eight));
                    discount_amt_labelTv.setTextColor(activity.getResources().getColor(
                            R.color.text_color_eight));
                    discount_amtTv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                }

            }
        } catch (Exception e) {
            // A binding failure is only printed, and the partly filled view is still returned, so
            // one bad row does not stop the list from drawing.
            e.printStackTrace();
        }
        // The result is the header view, the item view, or null when the failure came before any
        // layout was inflated.
        return itemView;
    }
}
