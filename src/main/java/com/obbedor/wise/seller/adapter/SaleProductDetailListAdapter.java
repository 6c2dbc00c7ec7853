/*
 * Turns sale and return records, each a string-keyed map, into rows of an Android list. Each
 * getView call inflates a fresh view. A record holding the BusinessData.PARAM_ShowHead key becomes
 * a date header. Any other record becomes a detail row with document number, client, count,
 * amount, discount and profit. Labels and a status icon follow the record's business type, and
 * grey text marks records whose writeback flag is set.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

/**
 * Header items and detail items share one list and are told apart per position. Every field is
 * read through the PARAM_ keys below.
 */
public class SaleProductDetailListAdapter extends ArrayAdapter<Map<String, Object>> {

    /**
     * These map keys are public static, so every instance of this adapter reads the same values.
     */
    public static String PARAM_writeback = "writeback";
    public static String PARAM_unitname = "unitname";
    public static String PARAM_clientname = "clientname";
    public static String PARAM_businessno = "businessno";
    public static String PARAM_saleamt = "saleamt_mobile";
    public static String PARAM_salecount = "salecount_mobile";//销售数量
    public static String PARAM_discountamt = "salediscountamt";//折扣优惠
    public static String PARAM_salegrossprofit = "salegrossprofit";//销售毛利
    public static String PARAM_businesstype = "businesstype";
    public static String PARAM_businessid = "businessid";
    public static String PARAM_businessdate = "businessdatestring";
    public static String PARAM_contactname = "branchname";//联系人名称


    /**业务员*/
    public static String PARAM_busiusername = "businessuserid";
    /**创建人*/
    public static String PARAM_createusername = "createuserid";

    Activity activity = null;
    AsyncImageLoader imageLoader = null;
    /**
     * Set once by the constructor. The contact row appears only when this is true and the
     * product-type and login checks in getView also pass.
     */
    boolean showContactName = false;

    /**
     * data goes to ArrayAdapter, so getItem(position) indexes straight into that list. show is
     * kept as showContactName.
     */
    public SaleProductDetailListAdapter(Activity act, List<Map<String, Object>> data, boolean show) {
        super(act, 0, data);
        this.activity = act;
        imageLoader = new AsyncImageLoader(activity, BaseActivity.isHidePicture);
        showContactName = show;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        Map<String, Object> user = getItem(position);

        try {
            // The date is read before the header check because header rows display it. A record
            // without this key throws here; the catch below prints the error and the method
            // returns null.
            String businessDate = user.get(PARAM_businessdate).toString();
            // Any record holding the ShowHead key, whatever its value, is drawn with the
            // common_header layout instead of a detail row.
            if (user.containsKey(BusinessData.PARAM_ShowHead)) {
                rowView = (((Activity) getContext()).getLayoutInflater()).inflate(R.layout.common_header, null);
                TextView headTitle = (TextView) rowView.findViewById(R.id.Head_Name);
                headTitle.setText(businessDate);
            } else {

                rowView = (((Activity) getContext()).getLayoutInflater()).inflate(R.layout.sale_product_detail_list_item, null);

                TextView busiNoTV = (TextView) rowView.findViewById(R.id.busi_no);
                TextView clientNameLabelTV = (TextView) rowView.findViewById(R.id.client_name_label);
                TextView clientNameTV = (TextView) rowView.findViewById(R.id.client_name);
                TextView countLabelTV = (TextView) rowView.findViewById(R.id.count_lablel);
                TextView countTV = (TextView) rowView.findViewById(R.id.count);
                TextView amtLabelTV = (TextView) rowView.findViewById(R.id.amt_label);
                TextView amtTV = (TextView) rowView.findViewById(R.id.amt);
                TextView discountAmtLabelTV = (TextView) rowView.findViewById(R.id.discount_amt_lablel);
                TextView discountAmtTV = (TextView) rowView.findViewById(R.id.discount_amt);
                TextView saleProfitLabelTV = (TextView) rowView.findViewById(R.id.sale_profit_label);
                TextView saleProfitTV = (TextView) rowView.findViewById(R.id.sale_profit);
                TextView contactNameTV = (TextView) rowView.findViewById(R.id.contact_name);

                LinearLayout contactNameLL = (LinearLayout)rowView.findViewById(R.id.contact_name_ll);
                LinearLayout discountAmtLL = (LinearLayout)rowView.findViewById(R.id.discount_amt_ll);
                TextView lablevew = (TextView) rowView.findViewById(R.id.contact_name_label);
                String writeback = BusiUtil.getValueFromMap(user, PARAM_writeback);
                String busiNo = BusiUtil.getValueFromMap(user, PARAM_businessno);
                String clientName = BusiUtil.getValueFromMap(user, PARAM_clientname);
                // The count is formatted with the logged-in user's count decimal digits, and the
                // unit name is appended later. For example, a formatted count of 3 and unit pcs
                // display as 3pcs.
                String count = StringUtil.formatCount(BusiUtil.getValueFromMap(user, PARAM_salecount),
                        UserLoginInfo.getInstances().getCountDecimalDigits());
                String amt = BusiUtil.getValueFromMap(user, PARAM_saleamt);
                String discountAmt = BusiUtil.getValueFromMap(user, PARAM_discountamt);
                String saleProfit = BusiUtil.getValueFromMap(user, PARAM_salegrossprofit);
                String unitname = BusiUtil.getValueFromMap(user, PARAM_unitname);
                String BusinessType = BusiUtil.getValueFromMap(user, PARAM_businesstype);
                String contactName = BusiUtil.getValueFromMap(user, PARAM_contactname);

                busiNoTV.setText(busiNo);
                clientNameTV.setText(clientName);
                countTV.setText(count + unitname);
                // Money fields use the app-wide BaseActivity.MoneyDecimalDigits setting.
                amtTV.setText(StringUtil.parseMoneyView(amt, BaseActivity.MoneyDecimalDigits));
                discountAmtTV.setText(StringUtil.parseMoneyView(discountAmt, BaseActivity.MoneyDecimalDigits));
                saleProfitTV.setText(StringUtil.parseMoneyView(saleProfit, BaseActivity.MoneyDecimalDigits));

                // Profit shows only with the Perm_CBPrice base permission. Without it, the text
                // set above is replaced by " -".
                if (BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)) {
                    saleProfitTV.setText(StringUtil.parseMoneyView(saleProfit, BaseActivity.MoneyDecimalDigits));
                }
                else {
                    saleProfitTV.setText(" -");
                }

                //如果是总部账号登录而且记录是分店数据，那么显示联系人字段
                if (1 == BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsSysBranch() && showContactName)
                {
                    // Reached only when the product type is 1, the login is a system branch and
                    // showContactName is true. Otherwise the whole contact row is GONE.
                    contactNameLL.setVisibility(View.VISIBLE);
                    contactNameTV.setText(contactName);
                }
                else
                {
                    contactNameLL.setVisibility(View.GONE);
                }
                // Business type "0" gets sales labels. Every other value, including empty, gets
                // return labels.
                if("0".equals(BusinessType))
                {
                    countLabelTV.setText("销售量：");
                    amtLabelTV.setText("销售额：");
                }
                else
                {
                    countLabelTV.setText("退货量：");
                    amtLabelTV.setText("退货额：");
                }

                // The status icon is hidden for a live sale and shows the return icon for a live
                // return. It shows the disabled icon whenever writeback is neither "0" nor empty.
                ImageView disableImgView = (ImageView) rowView.findViewById(R.id.disable_img);

                // An empty or "0" writeback marks a live record, which uses the normal two-tone
                // colours: labels in text_color_three, values in text_color_two.
                if ("0".equals(writeback) || StringUtil.isStringEmpty(writeback)) {

                    if ("0".equals(BusinessType)) {
                        disableImgView.setVisibility(View.GONE);
                    }
                    else 
                    {
                        disableImgView.setImageResource(R.drawable.return_icon);
                        disableImgView.setVisibility(View.VISIBLE);
                        // Live returns drop the discount row entirely. This happens only on this
                        // branch, so a written-back return still shows its discount row, greyed.
                        discountAmtLL.setVisibility(View.GONE);
                    }

                    busiNoTV.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                    clientNameLabelTV.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                    clientNameTV.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                    countLabelTV.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                    countTV.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                    amtLabelTV.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                    amtTV.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                    discountAmtLabelTV.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                    discountAmtTV.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                    saleProfitLabelTV.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                    saleProfitTV.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                    lablevew.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                    contactNameTV.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                } 
                else 
                {
                    // Any other writeback value marks the record as written back. The disabled
                    // icon shows, and every label and value, including the contact fields, turns
                    // text_color_eight.
                    disableImgView.setImageResource(R.drawable.disable_icon);
                    disableImgView.setVisibility(View.VISIBLE);

                    busiNoTV.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    clientNameLabelTV.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    clientNameTV.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    countLabelTV.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    countTV.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    amtLabelTV.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    amtTV.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    discountAmtLabelTV.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    discountAmtTV.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    saleProfitLabelTV.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    saleProfitTV.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    lablevew.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    contactNameTV.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                }
            }

        } catch (Exception ex) 
        {
        	// Errors are only printed. If one occurs after inflation, the partly filled row is
        	// still returned; if it occurs before, rowView stays null.
        	ex.printStackTrace();
        }
        return rowView;
    }
}
