/*
 * Builds one ranking row per employee from a map. Each row shows a rank badge for the first twenty
 * positions, the name with a role suffix, the sale count and amount, an optional percentage bar,
 * an optional branch name and a deleted marker. The two constructor flags switch the percentage
 * and branch parts. Product type from BusiUtil.getProductType and the login info also decide the
 * name suffix and whether the branch shows. Rank numbers come straight from list position, so the
 * caller must pass the list already sorted. Each call inflates a new
 * employee_sale_order_list_item.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.List;
import java.util.Map;

/** 员工销售额 */
public class EmployeeSaleOrderListAdapter extends ArrayAdapter<Map<String, Object>> {

    Activity activity = null;
    /**
     * These defaults are always overwritten, because the only constructor assigns both flags.
     */
    boolean showPercent = true;
    boolean showContactName = false;

    public EmployeeSaleOrderListAdapter(Activity mactivity,
                                        List<Map<String, Object>> objects, boolean showPercent,boolean showContactName) {
        // Resource id 0, since getView inflates its own layout and never uses ArrayAdapter's
        // default view.
        super(mactivity, 0, objects);
        activity = mactivity;
        this.showPercent = showPercent;
        this.showContactName = showContactName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 字段
        TextView order_numb_tv = null;
        LinearLayout order_numb_ll = null;
        TextView employe_nameTv = null;
        TextView percentTv = null;
        ImageView percent_img_iv = null;
        TextView sale_countTv = null;
        TextView sale_amtTv = null;
        View itemView = ((Activity) getContext()).getLayoutInflater().inflate(
                R.layout.employee_sale_order_list_item, null);

        // 序号
        order_numb_ll = (LinearLayout) itemView.findViewById(R.id.order_numb_ll);

        order_numb_tv = (TextView) itemView.findViewById(R.id.order_numb);

        // 姓名
        employe_nameTv = (TextView) itemView.findViewById(R.id.employee_name);

        // 百分比等级显示
        percentTv = (TextView) itemView.findViewById(R.id.percent);
        percent_img_iv = (ImageView) itemView.findViewById(R.id.percent_img);

        //单数
        sale_countTv = (TextView) itemView.findViewById(R.id.sale_count);

        // 销售额
        sale_amtTv = (TextView) itemView.findViewById(R.id.sale_amt);

        // 分店名称
        LinearLayout contact_name_ll = (LinearLayout) itemView.findViewById(R.id.contact_name_ll);
        TextView contact_name_tv = (TextView) itemView.findViewById(R.id.contact_name);
        RelativeLayout percent_img_ll = (RelativeLayout) itemView.findViewById(R.id.percent_img_ll);

        // Keys are given as literals here rather than as shared constants, so they must match the
        // server field names exactly.
        Map<String, Object> val = getItem(position);
        String empName = BusiUtil.getValueFromMap(val, "employename");
        String percent = BusiUtil.getValueFromMap(val, "salseamtproportion");
        String saleTotal = BusiUtil.getValueFromMap(val, "saletotal");
        String saleAmt = BusiUtil.getValueFromMap(val, "saleamt");
        String branchName = BusiUtil.getValueFromMap(val, "branchname");
        String usertype = BusiUtil.getValueFromMap(val,"usertype");
        String userstate = BusiUtil.getValueFromMap(val,"userstate");
        // 数量处理
        saleTotal = StringUtil.getStockCount(saleTotal);

        // 排序
        if (position == 0) {
            // Positions 0 to 2 get the numb1 to numb3 badges. Positions 3 to 19 get numb4 with
            // position plus one, so position 7 shows "8". Position 20 and beyond hide the badge,
            // which means only the first twenty rows are ranked.
            order_numb_ll.setVisibility(View.VISIBLE);
            order_numb_tv.setText(("1"));
            order_numb_ll.setBackgroundResource(R.drawable.numb1);

        } else if (position == 1) {
            order_numb_ll.setVisibility(View.VISIBLE);
            order_numb_tv.setText(("2"));
            order_numb_ll.setBackgroundResource(R.drawable.numb2);
        } else if (position == 2) {
            order_numb_ll.setVisibility(View.VISIBLE);
            order_numb_tv.setText(("3"));
            order_numb_ll.setBackgroundResource(R.drawable.numb3);
        } else if (position >= 3 && position <= 19) {
            order_numb_ll.setVisibility(View.VISIBLE);
            order_numb_tv.setText((position + 1) + "");
            order_numb_ll.setBackgroundResource(R.drawable.numb4);
        } else {
            order_numb_ll.setVisibility(View.GONE);
        }
        // A usertype of "1" adds the guide suffix. Any other user gets the employee suffix, unless
        // the product type is 2, in which case the name is shown bare.
        if("1".equals(usertype)){
            empName +="(导购员)";
        }else{
            if(!(2==BusiUtil.getProductType())){
                empName +="(员工)";
            }
        }
        // 姓名显示
        employe_nameTv.setText(empName);
        // An empty proportion stays 0.0, which gives a zero-width bar and a shown value of 0.
        double percentDouble = 0.0;
        if (StringUtil.isStringNotEmpty(percent)) {
            percentDouble = StringUtil.doubleStrToDouble(percent);
        }
        // 销售额
        sale_amtTv.setText(StringUtil.parseMoneyView(saleAmt,
                BaseActivity.MoneyDecimalDigits));
        // 单数显示
        sale_countTv.setText(saleTotal);

        if (showPercent) {
            percentTv.setVisibility(View.VISIBLE);
            percent_img_ll.setVisibility(View.VISIBLE);
            // 百分比显示
            percentTv.setText(StringUtil.doubleToString(percentDouble) + "%");

            // 条形
            int screenWidth = AndroidUtil.getScreenWidth(BaseActivity.baseAct);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) percent_img_iv
                    .getLayoutParams();
            // The bar width is (screenWidth - 50) times the percentage over 100. For example, a
            // 1080 px screen at 25% gives 1030 × 0.25 = 257.5, cut to 257 px. The screen width is
            // measured from BaseActivity.baseAct, not from this adapter's activity.
            layoutParams1.width = (int) ((screenWidth - 50) * (percentDouble * 0.01));
            percent_img_iv.setLayoutParams(layoutParams1);
            // Only an exact 100.0 uses the fully rounded blue_bar; any other value, even 99.99,
            // uses the left-rounded variant.
            if (percentDouble == 100) {
                percent_img_iv.setBackgroundResource(R.drawable.blue_bar);
            } else {
                percent_img_iv.setBackgroundResource(R.drawable.blue_bar_left_round); // 设置背景,左边圆角
            }
        } else {
            percentTv.setVisibility(View.GONE);
            percent_img_ll.setVisibility(View.GONE);
        }

        // The branch name appears only when all three hold: product type 2, a system-branch login,
        // and the constructor's showContactName flag.
        if ((2 == BusiUtil.getProductType()) && UserLoginInfo.getInstances().getIsSysBranch() && showContactName) {
            contact_name_ll.setVisibility(View.VISIBLE);
            contact_name_tv.setText(branchName);
        } else {
            contact_name_ll.setVisibility(View.GONE);
        }

        //已删除状态
        if(userstate.equals("1")){
            itemView.findViewById(R.id.tv_is_del).setVisibility(View.VISIBLE);
        }

        return itemView;
    }
}
