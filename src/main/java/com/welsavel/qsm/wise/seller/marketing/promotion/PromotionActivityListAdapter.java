/*
 * Builds one row per promotion, where each item is a Map read through the PARAM_ key constants.
 * getView inflates a new row on every call and fills in the name and number. The period is shown
 * as "start~end", with both dates parsed and re-formatted as yyyy-MM-dd. A state of "0" shows the
 * disable icon and greys all three texts.
 */
package com.welsavel.qsm.wise.seller.marketing.promotion;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.qsm.wise.seller.basedata.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/*
 * 促销活动信息
 * */


public class PromotionActivityListAdapter extends ArrayAdapter<Map<String, Object>> {

    Activity activity = null;
    //活动Id  活动名称  活动编码 开始日期 结束日期 状态
    public static String PARAM_ActivityId = "ActivityId";  //活动Id
    public static String PARAM_PromotionName = "ActivityName";    //活动名称
    public static String PARAM_PromotionNumber = "ActivityNo";    //活动编码
    public static String PARAM_StartDate = "StartDate";     //开始日期
    public static String PARAM_EndDate = "EndDate";
    public static String PARAM_ActivityState = "ActivityState";
    /**
     * Uses the same key as PARAM_ActivityState, so both constants read the same map value.
     */
    public static String PARAM_IsStop = "ActivityState";  //活动状态
    public static String PARAM_ActivityImage = "ActivityImage";  //活动图片


    /**
     * Resource id 0 is passed to ArrayAdapter because getView inflates its own layout.
     */
    public PromotionActivityListAdapter(Activity activity, List<Map<String, Object>> list, int textviewId) {
        super(activity, 0, list);
        this.activity = activity;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Map<String, Object> listData = getItem(position);   //得到listData对象


        // Assumes the adapter context is an Activity. A new row is inflated every time, and
        // convertView is never reused.
        LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();    //实例化布局
        convertView = inflater.inflate(R.layout.promotion_activity_list_item, null); //转换为布局对应的视图
        TextView promotionName = (TextView) convertView.findViewById(R.id.promotion_name);   //活动名称
        TextView promotionNumber = (TextView) convertView.findViewById(R.id.promotion_number);  //活动编码
        TextView promotionPeriod = (TextView) convertView.findViewById(R.id.promotion_peroid);  //活动周期

        promotionName.setText(listData.get(PARAM_PromotionName).toString());
        promotionNumber.setText(listData.get(PARAM_PromotionNumber).toString());

        // Parsing and re-formatting keeps only the date. parse(String) reads only the leading
        // yyyy-MM-dd part, so any time text after it is dropped.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  //日期转换
        Date startdate = null;
        Date endtdate = null;
        try {
            startdate = sdf.parse(listData.get(PARAM_StartDate).toString());
            endtdate = sdf.parse(listData.get(PARAM_EndDate).toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        promotionPeriod.setText(sdf.format(startdate) + "~" + sdf.format(endtdate));

        // The state is compared as text; only "0" triggers the disabled look.
        if (listData.get(PARAM_IsStop).toString().equals("0")) {
            ImageView img = (ImageView) convertView.findViewById(R.id.disable_img);  //禁售状态
            img.setVisibility(View.VISIBLE);
            promotionName.setTextColor(activity.getResources().getColor(R.color.detail_line));
            promotionNumber.setTextColor(activity.getResources().getColor(R.color.detail_line));
            promotionPeriod.setTextColor(activity.getResources().getColor(R.color.detail_line));

        }


        return convertView;
    }


}
