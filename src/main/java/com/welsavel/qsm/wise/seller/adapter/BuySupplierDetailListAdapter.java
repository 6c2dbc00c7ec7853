/*
 * Lists a supplier's purchase and return records, grouped under date headers. Rows whose map
 * contains BusinessData.PARAM_ShowHead are drawn with common_header showing the date; every other
 * row uses buy_supplier_detail_list_item with number, product and amount. Business type "1" labels
 * a row as a purchase and anything else as a return. A write-back value other than empty or "0"
 * greys the whole row and shows the disable icon. Otherwise return rows show the return icon.
 * Exceptions are printed and the view built so far, possibly null, is returned.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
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
 * <pre>
 *      供应商进货明细Adapter
 * </pre>
 *
 *
 */
public class BuySupplierDetailListAdapter extends ArrayAdapter<Map<String, Object>> {

    /**
     * Kept only to read colour resources while styling rows.
     */
    Activity activity = null;

    /**
     * Created from BaseActivity.isHidePicture as it was at construction.
     */
    AsyncImageLoader imageLoader = null;

    /**
     * Resource id 0 goes to super because getView inflates its own layouts.
     */
    public BuySupplierDetailListAdapter(Activity context,
                                        List<Map<String, Object>> users) {
        super(context, 0, users);
        this.activity = context;
        imageLoader = new AsyncImageLoader(context, BaseActivity.isHidePicture);
    }

    /**
     * Keys into each row map; shared static values, not final.
     */
    public static String PARAM_buydate = "businessdateymd";

    public static String PARAM_buyid = "businessid";

    public static String PARAM_buyno = "businessno";

    public static String PARAM_businesstype = "businesstype";

    public static String PARAM_buyamtstr = "buyamt";

    public static String PARAM_productname = "productname";

    public static String PARAM_writeback = "writeback";

    /**
     * Each call inflates a new header or detail layout; no passed-in view is reused.
     */
    @SuppressWarnings("unchecked")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View result = null;
        // This lookup and cast sit outside the try, so a failure here reaches the caller instead
        // of being printed.
        final Map<String, Object> tmpMap = (Map<String, Object>) getItem(position);
        // The date is read through BusiUtil.getValueFromMap before the header check, so a row
        // without businessdateymd still gets a view.
        try {


            // 日期，作为标题项的文字
            String buydate = BusiUtil.getValueFromMap(tmpMap, PARAM_buydate);

            // 含ShowHead参数的为标题项
            if (tmpMap.containsKey(BusinessData.PARAM_ShowHead)) {
                // Header rows only show the date; none of the detail keys are read for them.
                result = ((Activity) getContext()).getLayoutInflater().inflate(
                        R.layout.common_header, null);

                // 设置Header
                TextView txtHead = (TextView) result
                        .findViewById(R.id.Head_Name);
                txtHead.setText(buydate);

            } else {
                // Detail rows read number, product, amount, type and write-back from the same map.
                result = ((Activity) getContext()).getLayoutInflater().inflate(
                        R.layout.buy_supplier_detail_list_item, null);

                TextView busi_no = (TextView) result.findViewById(R.id.busi_no);

                TextView product_name_label = (TextView) result
                        .findViewById(R.id.product_name_label);

                TextView product_name = (TextView) result
                        .findViewById(R.id.product_name);

                TextView buy_amt_lablel = (TextView) result
                        .findViewById(R.id.buy_amt_lablel);

                TextView buy_amt = (TextView) result.findViewById(R.id.buy_amt);

                // 写回状态：空或0为正常
                String writeBack = BusiUtil.getValueFromMap(tmpMap,
                        PARAM_writeback);

                // 进货单号
                String buyno = BusiUtil.getValueFromMap(tmpMap,
                        PARAM_buyno);

                // 商品名
                String productName = BusiUtil.getValueFromMap(tmpMap,
                        PARAM_productname);

                // 进货金额
                String buyamtstr = BusiUtil.getValueFromMap(tmpMap,
                        PARAM_buyamtstr);

                // 进货或退货 1-进货；其它-退货；
                String buytype = BusiUtil.getValueFromMap(tmpMap,
                        PARAM_businesstype);

                // The business number is shown as given, without formatting.
                busi_no.setText(buyno);
                // Example: businesstype "1" gives the purchase labels; "2" or an empty value gives
                // the return labels.
                if ("1".equals(buytype)) {
                    product_name_label.setText("进货商品：");
                    buy_amt_lablel.setText("进货额：");
                } else {
                    product_name_label.setText("退货商品：");
                    buy_amt_lablel.setText("退货额：");
                }

                product_name.setText(productName);
                // The amount uses the app-wide money decimal digits.
                buy_amt.setText(StringUtil.parseMoneyView(buyamtstr,
                        BaseActivity.MoneyDecimalDigits));

                ImageView disable_img = (ImageView) result
                        .findViewById(R.id.disable_img);

                // Example: write-back "1" marks the row disabled; "0" or an empty string keeps it
                // normal.
                if (!"0".equals(writeBack) && !StringUtil.isStringEmpty(writeBack)) {

                    // Disabled rows show the disable icon and put every text in text_color_eight,
                    // whatever the business type.
                    disable_img.setImageResource(R.drawable.disable_icon);
                    disable_img.setVisibility(View.VISIBLE);

                    busi_no.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    product_name_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    product_name.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    buy_amt_lablel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    buy_amt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));

                } else {

                    // In the normal branch a purchase row removes the icon entirely, while a
                    // return row shows the return icon.
                    if ("1".equals(buytype)) {// 1为进货商品图标不显示
                        disable_img.setVisibility(View.GONE);
                    } else {// 退货显示退货图标
                        disable_img.setImageResource(R.drawable.return_icon);
                        disable_img.setVisibility(View.VISIBLE);
                    }

                    // Values use text_color_two and labels text_color_three.
                    busi_no.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                    product_name_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                    product_name.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                    buy_amt_lablel.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                    buy_amt.setTextColor(activity.getResources().getColor(R.color.text_color_two));

                }
            }

        } catch (Exception ex) {
            // Errors are only printed; the caller then gets a partly filled view, or null if
            // inflation failed.
            ex.printStackTrace();
        }

        return result;
    }

}
