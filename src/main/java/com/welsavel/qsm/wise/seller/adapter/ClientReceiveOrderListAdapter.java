/*
 * Draws a ranking of client receipts, one row per map with the keys "ClientName", "Percent" and
 * "ClientReceiveAmt". Each row shows the name cut to eight characters, the formatted amount, and a
 * bar whose width is that percentage of the screen width less 50dp. The first three positions get
 * rank icons and red, orange or blue bars, using the square-ended bar only at exactly 100 percent.
 * There is no try block, so any error reaches the caller.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

/**
 * <pre>
 *      账款收款统计——客户收款排行listAdapter
 * </pre>
 *
 *
 */
public class ClientReceiveOrderListAdapter extends ArrayAdapter<Map<String, Object>> {

    /**
     * Kept from the constructor; getView uses getContext() instead.
     */
    Activity activity = null;

    /**
     * Resource id 0 goes to super because getView inflates its own layout.
     */
    public ClientReceiveOrderListAdapter(Activity context,
                                         List<Map<String, Object>> users) {
        super(context, 0, users);
        this.activity = context;
    }

    /**
     * Each call inflates a new client_receive_order_list_item; no passed-in view is reused.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View result = null;
        final Map<String, Object> tmpMap = (Map<String, Object>) getItem(position);

        result = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.client_receive_order_list_item, null);

        ImageView order_numb = (ImageView) result.findViewById(R.id.order_numb);
        TextView client_name = (TextView) result.findViewById(R.id.client_name);
        TextView client_receive_amt = (TextView) result.findViewById(R.id.client_receive_amt);
        ImageView percent_img = (ImageView) result.findViewById(R.id.percent_img);
        RelativeLayout percent_ll = (RelativeLayout) result.findViewById(R.id.percent_img_ll);

        // Row maps use these literal keys; there are no PARAM constants here.
        String name = BusiUtil.getValueFromMap(tmpMap, "ClientName");
        String percent = BusiUtil.getValueFromMap(tmpMap, "Percent");
        String amt = BusiUtil.getValueFromMap(tmpMap, "ClientReceiveAmt");

        //客户名
        client_name.setText(name.length() > 8 ? name.substring(0, 8) : name);

        //客户收款
        client_receive_amt.setText(StringUtil.parseMoneyView(amt, BaseActivity.MoneyDecimalDigits));

        // 百分比数值
        double value = 0;
        // An empty percent leaves the value at 0, which gives a zero-width bar.
        if (StringUtil.isStringNotEmpty(percent)) {
            value = StringUtil.doubleStrToDouble(percent);
        }
        //百分比显示
        percent_ll.setVisibility(View.VISIBLE);
        // The bar's full width is the screen width minus 50dp of margin.
        int screenWidth = AndroidUtil.getScreenWidth(BaseActivity.baseAct) - AndroidUtil.dip2px(getContext(), 50);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) percent_img.getLayoutParams();
        // Example: a 1080px screen at density 3 leaves 1080 - 150 = 930px; a percent of 42.5 gives
        // (int) 395.25 = 395px.
        params.width = (int) (screenWidth * (value * 0.01));
        percent_img.setLayoutParams(params);

        // Ranks come from list position alone, so the caller's ordering decides who is first.
        if (position == 0) {  //第一名
            order_numb.setVisibility(View.VISIBLE);
            order_numb.setImageResource(R.drawable.rank_1_icon);
            // Only an exact 100 uses the full bar drawable; any other value uses the left-rounded
            // version.
            if (value == 100.00) {
                percent_img.setBackgroundResource(R.drawable.main_report_red_bar);
            } else {
                percent_img.setBackgroundResource(R.drawable.main_report_red_bar_left_round);
            }
        } else if (position == 1) { //第二名
            order_numb.setVisibility(View.VISIBLE);
            order_numb.setImageResource(R.drawable.rank_2_icon);
            if (value == 100.00) {
                percent_img.setBackgroundResource(R.drawable.main_report_orange_bar);
            } else {
                percent_img.setBackgroundResource(R.drawable.main_report_orange_bar_left_round);
            }
        } else if (position == 2) { //第三名
            order_numb.setVisibility(View.VISIBLE);
            order_numb.setImageResource(R.drawable.rank_3_icon);
            if (value == 100.00) {
                percent_img.setBackgroundResource(R.drawable.main_report_blue_bar);
            } else {
                percent_img.setBackgroundResource(R.drawable.main_report_blue_bar_left_round);
            }
        } else {
            // From the fourth row on the rank icon is removed and the bar keeps the layout's
            // default background.
            order_numb.setVisibility(View.GONE);
        }
        return result;
    }
}
