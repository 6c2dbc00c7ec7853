/*
 * Renders purchase-detail rows from string-keyed maps, where each row is either a date header or a
 * purchase or return line. A line shows the document number, supplier, quantity with unit, and
 * amount, with labels chosen by business type. It can also show the branch name, and it turns grey
 * with a disabled icon when the writeback flag is set. The public static names are the map keys
 * read from each record.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.report.buy.BuyProductDetailListActivity;

import java.util.List;
import java.util.Map;

public class BuyProductDetailListAdapter extends ArrayAdapter<Map<String,Object>>{
    public static String PARAM_buyid = "businessid";
    public static String PARAM_buydate = "businessdateymd";
    public static String PARAM_buycount = "buycount";
    public static String PARAM_buyamt = "buyamt";
    public static String PARAM_businessno = "businessno";
    public static String PARAM_unitname = "productunitname";
    public static String PARAM_suppliername = "suppliername";
    public static String PARAM_writeback = "writeback";
    public static String PARAM_businesstype = "businesstype";
    public static String PARAM_branchname = "branchname";
    Activity activity = null;
    AsyncImageLoader  imageLoader=null;
    /**
     * Set by the caller; branch names appear only when this is true and the user and product
     * checks in getView also pass.
     */
    boolean showBranch = false;
    @SuppressLint("NewApi")
    public BuyProductDetailListAdapter(Activity context, List<Map<String,Object>> buyproductlist,boolean showBranch){
        super(context, 0, buyproductlist);
        activity = context;
        imageLoader = new AsyncImageLoader(context, BaseActivity.isHidePicture);
        this.showBranch = showBranch;
    }

    /**
     * 重写本方法 转换listView_item布局
     */
    public View getView (int position, View convertView, ViewGroup parent){
        Map<String,Object> record=getItem(position);
        // Every call inflates a new view and ignores convertView, so the visibilities and colors
        // set below always start from layout defaults.
        View view = null;
        try {
            // This is read before the branch, so every record, header or not, needs
            // businessdateymd. If the key is missing, toString throws, the catch prints the
            // exception, and null is returned.
            String buyDate = record.get(PARAM_buydate).toString();
            // Presence of the ShowHead key, whatever its value, makes this a header row that shows
            // only the date.
            if (record.containsKey(BusinessData.PARAM_ShowHead)){
                //是否有表头标识
                view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.common_header, null);
                TextView head_name = view.findViewById(R.id.Head_Name);
                head_name.setText(buyDate);
            }else{
                view = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.buy_product_detail_list_item, null);

                TextView buy_busino = (TextView)view.findViewById(R.id.busi_no);
                TextView labe_name  = (TextView)view.findViewById(R.id.supplier_name_label);
                TextView buy_names  = (TextView)view.findViewById(R.id.supplier_name);
                TextView label_buy_count = (TextView)view.findViewById(R.id.count_lablel);
                TextView buy_count = (TextView)view.findViewById(R.id.buy_count);
                TextView amt_label = (TextView)view.findViewById(R.id.amt_label);
                TextView buy_amt   = (TextView)view.findViewById(R.id.buy_amt);
                ImageView disable  = view.findViewById(R.id.disable_img);
                TextView contact_name = view.findViewById(R.id.contact_name);
                LinearLayout contact_name_ll = view.findViewById(R.id.contact_name_ll);
                TextView contact_name_label = view.findViewById(R.id.contact_name_label);

                String writeback    = BusiUtil.getValueFromMap(record, PARAM_writeback);
                String buyNo      = BusiUtil.getValueFromMap(record, PARAM_businessno);//单号
                String buyNames     = BusiUtil.getValueFromMap(record, PARAM_suppliername);//供应商名称
                // Quantity is formatted by StringUtil.getCountByUnit using the activity's
                // IsDecimal flag and the user's count decimal digits. The unit name is appended at
                // display, so "12" and "kg" show as 12kg.
                String buy_ex_count = StringUtil.getCountByUnit(BusiUtil.getValueFromMap(record, PARAM_buycount), BuyProductDetailListActivity.IsDecimal,UserLoginInfo.getInstances().getCountDecimalDigits());//数量
                String buy_ex_amt   = BusiUtil.getValueFromMap(record, PARAM_buyamt);//金额
                String unitname     = BusiUtil.getValueFromMap(record, PARAM_unitname);//单位名称
                String buytype      = BusiUtil.getValueFromMap(record, PARAM_businesstype);// 购货-退货标识
                String branchname   = BusiUtil.getValueFromMap(record, PARAM_branchname);

                buy_busino.setText(buyNo);
                buy_names.setText(buyNames);
                buy_count.setText(buy_ex_count+unitname);
                buy_amt.setText(StringUtil.parseMoneyView(buy_ex_amt, BaseActivity.MoneyDecimalDigits));
                // Only "1" gets the purchase quantity and amount labels; any other value,
                // including empty, gets the return labels.
                if("1".equals(buytype)){//1 购货 2 退货
                    label_buy_count.setText("进货量：");
                    amt_label.setText("进货额：");
                }else{
                    label_buy_count.setText("退货量：");
                    amt_label.setText("退货额：");
                }
                UserLoginInfo curUser = UserLoginInfo.getInstances();
                // The branch row shows only when the product type is 2, the user is a system
                // branch and showBranch is true; otherwise it is removed from the layout.
                if(2==BusiUtil.getProductType() && curUser.getIsSysBranch() && showBranch){
                    contact_name_ll.setVisibility(View.VISIBLE);
                    contact_name.setText(branchname);
                }else{
                    contact_name_ll.setVisibility(View.GONE);
                }
                // A writeback value of "0" or empty marks an active document, drawn in normal
                // colors; any other value marks it disabled and greys every text field.
                if ("0".equals(writeback) || StringUtil.isStringEmpty(writeback)) {

                    // Type "1" hides the icon and "2" shows the return icon; any other type leaves
                    // the icon at the layout default.
                    if("1".equals(buytype)){
                        disable.setVisibility(View.GONE);
                    }else if("2".equals(buytype)){
                        disable.setImageResource(R.drawable.return_icon);
                        disable.setVisibility(View.VISIBLE);
                    }

                    // Normal colors use color two for values and color three for labels; the
                    // disabled branch uses color eight for all of them.
                    buy_busino.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                    labe_name.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                    buy_names.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                    label_buy_count.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                    buy_count.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                    contact_name_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                    contact_name.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                    amt_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                    buy_amt.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                } else {
                    // In the disabled case the disabled icon replaces any return icon, so a
                    // disabled return row shows only the disabled mark.
                    disable.setImageResource(R.drawable.disable_icon);
                    disable.setVisibility(View.VISIBLE);
                    buy_busino.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    labe_name.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    buy_names.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    label_buy_count.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    buy_count.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    contact_name_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    contact_name.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    amt_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    buy_amt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                }
            }


        } catch (Exception e) {
            // Any failure above is printed, and the partly filled view is returned, or null if
            // inflation had not yet happened.
            e.printStackTrace();
        }

        return view;
    }
}
