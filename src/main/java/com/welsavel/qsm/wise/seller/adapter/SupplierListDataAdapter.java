/*
 * Shows suppliers in a list, one map per row, reusing row views through a ViewHolder kept in each
 * view's tag. getView first binds the title through bindName, which puts default, linked and
 * shared tags before the supplier name. It then binds the payable amount, contact person and
 * phone, and greys the row when the supplier is stopped. Exceptions during binding are printed,
 * and the view is returned with whatever was bound.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.HollowBackgroundColorSpan;
import com.welsavel.qsm.wise.seller.R;

import java.util.List;
import java.util.Map;

public class SupplierListDataAdapter extends
        ArrayAdapter<Map<String, Object>> {
    /**
     * Keys into each row map; PARAM_SupplierState reads "IsStop" and PARAM_CustomId reads
     * "ClientId".
     */
    public static String PARAM_SupplierId = "SupplierId";
    public static String PARAM_SupplierCode = "SupplierCode";
    public static String PARAM_SupplierName = "SupplierName";
    public static String PARAM_BranchId = "BranchId";
    public static String PARAM_ClassName = "ClassName";
    public static String PARAM_BranchName = "BranchName";
    public static String PARAM_SupplierLink = "SupplierLink";
    public static String PARAM_SupplierAddress = "SupplierAddress";
    public static String PARAM_SupplierRemark = "SupplierRemark";
    public static String PARAM_PayablesStr = "Payables";
    public static String PARAM_InitPayAmt = "InitPayAmt";
    public static String PARAM_SupplierState = "IsStop";
    public static String PARAM_CustomId = "ClientId";// 客户关联
    public static String PARAM_DefaultOption="DefaultOption";
    public static String PARAM_IsShared = "IsShared";
    public static String PARAM_SupplierTel = "SupplierTel";
    public static String PARAM_SupplierFax = "SupplierFax";
    public static String PARAM_SupplierEmail = "SupplierEmail";

    Activity activity = null;

    public SupplierListDataAdapter(Activity activity,
            List<Map<String, Object>> objects) {
        super(activity, 0, objects);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        try {

            ViewHolder holder;
            // A recycled convertView keeps the text, visibility and colors of the row it last
            // showed, so the code below has to set these for the new row rather than rely on
            // layout defaults.
            if (convertView == null) {
                view = ((Activity) this.getContext()).getLayoutInflater().inflate(
                        R.layout.supplier_list_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            Map<String, Object> item = getItem(position);
            bindName(item, holder);
            TextView title = holder.title;
            TextView receAmtText = holder.receAmtText;
            // The amount is shown only with view permission on the supplier-payment menu. A "-"
            // value is shown as is; any other value goes through parseMoneySplitView with the
            // app's money decimal digits.
            if (BusiUtil.getPermByMenuId(MenuId.supplierPayMenuId, BusiUtil.PERM_VIEW)) {
                holder.payAmt.setText(item
                        .get(PARAM_PayablesStr).toString().equals("-") ? item
                        .get(PARAM_PayablesStr).toString() :
                        StringUtil.parseMoneySplitView(
                                item.get(PARAM_PayablesStr)
                                        + "", BaseActivity.MoneyDecimalDigits));
            } else {
                holder.llMoney.setVisibility(View.GONE);
            }
            TextView supplierLink = holder.supplierLink;
            TextView supplierTel = holder.supplierTel;
            boolean isHasSuppilerLinkOrTel = false;
            // Concatenating with "" turns a missing value into the text "null" rather than
            // throwing; the toString checks further down do throw for it.
            if (StringUtil.isStringNotEmpty(item
                    .get(PARAM_SupplierLink) + "")) {
                supplierLink.setText(item.get(PARAM_SupplierLink) + "");
                isHasSuppilerLinkOrTel = true;
            }
            if (StringUtil.isStringNotEmpty(item
                    .get(PARAM_SupplierTel) + "")) {
                supplierTel.setText(item.get(PARAM_SupplierTel) + "");
                supplierTel.setVisibility(View.VISIBLE);
                isHasSuppilerLinkOrTel = true;
            } else {
                supplierTel.setText("");
            }
            // When only the phone is given, it moves into the contact slot and the phone view is
            // hidden: link "" and tel "123" ends with the slot showing 123 and the phone view
            // gone. With both empty the flag stays false and the slot shows "无".
            if (StringUtil.isStringEmpty(item
                    .get(PARAM_SupplierLink).toString()) && StringUtil.isStringNotEmpty(item
                    .get(PARAM_SupplierTel).toString())) {
                supplierLink.setText(item.get(PARAM_SupplierTel).toString());
                supplierTel.setVisibility(View.GONE);
            }
            if (isHasSuppilerLinkOrTel) {
                holder.llLinkInfo.setVisibility(View.VISIBLE);
            } else {
                supplierLink.setText("无");
            }
            // Stays 0 when IsStop is absent or empty; a non-numeric value makes parseInt throw,
            // which ends binding for this row.
            int supplierState = 0;
            if (item.containsKey("IsStop")
                    && StringUtil.isStringNotEmpty(item.get(PARAM_SupplierState)
                            .toString())) {
                supplierState = Integer.parseInt(item.get(PARAM_SupplierState) + "");
            }

            /* 是否停用 */
            if (1 == supplierState) {
                holder.disableImg.setImageResource(R.drawable.disabled_icon);
                holder.disableImg.setVisibility(View.VISIBLE);
                receAmtText.setTextColor(activity.getResources().getColor(
                        R.color.text_color_eight));
                supplierLink.setTextColor(activity.getResources().getColor(
                        R.color.text_color_eight));
                supplierTel.setTextColor(activity.getResources().getColor(
                        R.color.text_color_eight));
                title.setTextColor(activity.getResources().getColor(
                        R.color.text_color_eight));
                holder.payAmt.setTextColor(activity.getResources().getColor(
                        R.color.text_color_eight));
            } else {
                // INVISIBLE keeps the icon's space, so active and stopped rows line up. Colors are
                // reset here because a recycled view may still carry a stopped row's grey, and
                // receAmtText gets back the color captured when its holder was made.
                holder.disableImg.setVisibility(View.INVISIBLE);
                receAmtText.setTextColor(holder.receAmtColor);
                supplierTel.setTextColor(activity.getResources().getColor(
                        R.color.text_color_two));
                holder.payAmt.setTextColor(activity.getResources().getColor(
                        R.color.text_color_two));
                title.setTextColor(activity.getResources().getColor(
                        R.color.text_color_two));
                supplierLink.setTextColor(activity.getResources().getColor(
                        R.color.text_color_two));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Caches the child views of one row so a recycled row skips the findViewById lookups; one
     * holder is made per inflated view and stored in its tag.
     */
    static class ViewHolder {
        ImageView defaultImg;
        TextView title;
        TextView supplierTel;
        TextView supplierLink;// 联系人
        LinearLayout llLinkInfo;
        TextView receAmtText;
        int receAmtColor;
        TextView payAmt;
        ImageView disableImg;
        View rootView;
        LinearLayout llMoney;

        ViewHolder(View view) {
            rootView = view;
            defaultImg = (ImageView) view.findViewById(R.id.default_img);
            title = (TextView) view.findViewById(R.id.title);
            supplierLink = (TextView) view.findViewById(R.id.supplierLink);
            supplierTel = (TextView) view.findViewById(R.id.supplierTel);
            receAmtText = (TextView) view.findViewById(R.id.receAmtTxt);
            // Read right after inflation, before any recoloring, so it holds the layout's own
            // color for receAmtText and lets active rows restore it.
            receAmtColor = receAmtText.getCurrentTextColor();
            payAmt = (TextView) view.findViewById(R.id.payAmt);
            llMoney = (LinearLayout) view.findViewById(R.id.ll_money);
            disableImg = (ImageView) view.findViewById(R.id.disable_img);
            llLinkInfo = (LinearLayout) view.findViewById(R.id.ll_link_info);

        }
    }


    /**
     * Builds the title as tags followed by the supplier name, in the fixed order default, linked,
     * shared. Example: DefaultOption "1", IsStop "0", IsShared "1", product type 2 and no ClientId
     * gives "默认共享" followed by the name.
     */
    private void bindName(Map<String, Object> item, ViewHolder holder) {
        SpannableStringBuilder style = new SpannableStringBuilder();
        SpannableString defaultString = new SpannableString("默认");
        // The span covers both characters of the two-character tag, indexes 0 to 2. It is
        // exclusive at both ends, so text appended after it does not take its style.
        defaultString.setSpan(new HollowBackgroundColorSpan(R.color.text_color_nine), 0, 2,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (item.containsKey(PARAM_DefaultOption)) {
            String defaultCoustomer = item.get(PARAM_DefaultOption).toString();
            int supplierState = 0;
            if (item.containsKey("IsStop") && StringUtil.isStringNotEmpty(item.get(PARAM_SupplierState).toString())) {
                supplierState = Integer.parseInt(item.get(PARAM_SupplierState) + "");
            }
            // The default tag is left off for a stopped supplier even when it is the default.
            if ("1".equals(defaultCoustomer) && supplierState != 1) {
                style.append(defaultString);
            }
        }
        SpannableString occurString = new SpannableString("关联");
        occurString.setSpan(new HollowBackgroundColorSpan(R.color.text_color_ten), 0, 2,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 关联客户
        if (item.containsKey(PARAM_CustomId)
                && !UserLoginInfo.getInstances().getIsOpenWriteOff()
                && StringUtil.isStringNotEmpty(item.get(PARAM_CustomId)
                .toString())) {
            style.append(occurString);
        }

        SpannableString isShared = new SpannableString("共享");
        isShared.setSpan(new HollowBackgroundColorSpan(R.color.text_color_ten), 0, 2,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 是否共享
        if (item.containsKey(PARAM_IsShared)
                && 2 == BusiUtil.getProductType()
                && "1".equals(item.get(PARAM_IsShared).toString())) {
            style.append(isShared);
        }
        SpannableString title = new SpannableString(StringUtil.replaceNullStr(item
                .get(PARAM_SupplierName).toString()));
        style.append(title);

        holder.title.setText(style);
    }
}
