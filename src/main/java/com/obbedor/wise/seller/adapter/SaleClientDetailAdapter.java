/*
 * Fills a customer's sale history list in which each map is either a date header or a sale or
 * return document. getView first reads the date and then picks the layout: items carrying
 * JsonKeys.showHeadKey get the common header with that date, and all others get the document row.
 * Document rows take their labels from the business type and their icon and text colours from the
 * write-back flag. A fresh view is inflated on every call rather than reusing convertView.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.JsonKeys;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class SaleClientDetailAdapter extends ArrayAdapter {
    public static String writeBackKey = "writeback";// 完结标记 1-表示已完结
    public static String productNamesKey = "productnames";//销售商品
    public static String saleAmtKey = "saleamt_mobile";//销售总金额
    public static String businessIdKey = "businessid";//业务单据Id
    public static String businessDateKey = "businessdatestring";//业务单据日期
    public static String businessNoKey = "businessno";//业务单据编号
    public static String businessTypeKey = "businesstype";//单据类型(0：销售单，1：退货单)
    public static String businessUserIdKey = "businessuserid";//经手人Id
    public static String createUserIdKey = "createuserid";//销售单创建人Id

    /**
     * Used to look up colour resources while filling rows.
     */
    Activity activity = null;
    AsyncImageLoader commonHelper = null;

    @SuppressWarnings("unchecked")
    public SaleClientDetailAdapter(Activity activity, List items) {
        super(activity, 0, items);
        this.activity = activity;
        // One image loader is made for each adapter instance from the same activity.
        this.commonHelper = new AsyncImageLoader(activity);
    }

    @Override
    @SuppressWarnings("unused")
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The cast sits outside the try, so an item that is not a Map throws out of getView
        // instead of being caught.
        Map item = (Map) getItem(position);
        View v = null;

        try {
            // The date is read for every item, header or not. If it is missing, the
            // NullPointerException is caught below and getView returns null.
            String headName = item.get(businessDateKey).toString();

            // Inflating a new view each time means a recycled header is never handed back as a
            // document row, or the reverse.
            if(item.containsKey(JsonKeys.showHeadKey)){
                LayoutInflater vi = ((Activity) getContext()).getLayoutInflater();
                v = vi.inflate(R.layout.common_header, null);
                TextView headTv = (TextView)v.findViewById(R.id.Head_Name);
                headTv.setText(headName);
            }else{
                LayoutInflater vi = ((Activity) getContext()).getLayoutInflater();
                v = vi.inflate(R.layout.sale_client_detail_list_item, null);

                TextView busiNoTv = (TextView)v.findViewById(R.id.busi_no);
                TextView productNameLabeTv = (TextView)v.findViewById(R.id.product_name_label);
                TextView productNameTv = (TextView)v.findViewById(R.id.product_name);

                TextView saleAmtLabelTv = (TextView)v.findViewById(R.id.sale_amt_lablel);
                TextView saleAmtTv = (TextView)v.findViewById(R.id.sale_amt);

                // All fields are read as strings through getMapString before being compared or
                // shown.
                String writeBack = AppCommonHelper.getMapString(item, writeBackKey);
                String busiNo = AppCommonHelper.getMapString(item, businessNoKey);
                String productNames = AppCommonHelper.getMapString(item, productNamesKey);
                String saleAmt = AppCommonHelper.getMapString(item, saleAmtKey);//销售额
                String businessType = AppCommonHelper.getMapString(item, businessTypeKey);//退货、销售单

                busiNoTv.setText(busiNo);
                //顾客销售数据加载显示
                if("0".equals(businessType))
                {
                    productNameLabeTv.setText("销售商品：");
                    saleAmtLabelTv.setText("销售额：");
                }
                else
                {
                    productNameLabeTv.setText("退货商品：");
                    saleAmtLabelTv.setText("退货额：");
                }
                productNameTv.setText(productNames);
                // The amount string is passed to formatCurrencyYen as it came from the map.
                saleAmtTv.setText(FormatUtil.formatCurrencyYen(saleAmt));

                ImageView statusImg = (ImageView) v.findViewById(R.id.disable_img);

                // A document counts as completed when writeBack is neither "0" nor empty. For
                // example, "1" shows the disabled icon and turns all five texts to
                // text_color_eight, while "0" or "" takes the open branch.
                if (!"0".equals(writeBack) && !FormatUtil.isEmpty(writeBack)) {//已完结
                    statusImg.setImageResource(R.drawable.disable_icon);
                    statusImg.setVisibility(View.VISIBLE);
                    busiNoTv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    productNameLabeTv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    productNameTv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    saleAmtLabelTv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    saleAmtTv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                }
                else//未完结
                {
                    // For open documents, only returns show a status icon; sales hide it.
                    if("0".equals(businessType))//不是退货单
                    {
                        statusImg.setVisibility(View.GONE);
                    }
                    else //退货单
                    {
                        statusImg.setImageResource(R.drawable.return_icon);
                        statusImg.setVisibility(View.VISIBLE);
                    }

                    // Open documents draw labels in text_color_three and values in text_color_two.
                    busiNoTv.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                    productNameLabeTv.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                    productNameTv.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                    saleAmtLabelTv.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                    saleAmtTv.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when an exception happened before any layout was inflated.
        return v;
    }
}
