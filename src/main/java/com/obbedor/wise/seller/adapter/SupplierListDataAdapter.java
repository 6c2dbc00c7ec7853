/*
 * Binds each supplier map in the list to a supplier_list_item row, reusing recycled rows through a
 * ViewHolder kept in the row tag. getView first calls bindSupplierLabels to build the title, which
 * puts tag spans in front of the supplier name. It then fills the payable amount when the user has
 * pay-view permission, sets the contact and phone lines, and greys out stopped suppliers. The
 * whole bind runs inside one try block, so any exception is logged and the row is returned as far
 * as it was filled.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.HollowBackgroundColorSpan;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

/**
 * Items are raw maps keyed by the PARAM_ constants below; resource id 0 is passed to ArrayAdapter
 * because getView inflates the row layout itself.
 */
public class SupplierListDataAdapter extends ArrayAdapter<Map<String, Object>>{
    Activity activity = null;

    public static String PARAM_SupplierName = "SupplierName";
    public static String PARAM_InitPayAmt = "InitPayAmt";
    /**
     * Payable amount key; the value "-" is shown as is, and anything else is formatted as money
     * with BaseActivity.MoneyDecimalDigits.
     */
    public static String PARAM_PayablesStr = "payables";	
    /**
     * A non-empty ClientId adds the 关联 tag to the title, unless write-off is open for the
     * logged-in user.
     */
    public static String PARAM_CustomId = "ClientId";
    public static String PARAM_SupplierId = "SupplierId";
    public static String PARAM_SupplierCode = "SupplierCode";
    public static String PARAM_SupplierLink = "SupplierLink";
    public static String PARAM_SupplierTel = "SupplierTel";
    public static String PARAM_SupplierFax = "SupplierFax";
    public static String PARAM_SupplierEmail = "SupplierEmail";
    public static String PARAM_SupplierAddress = "SupplierAddress";
    public static String PARAM_SupplierRemark = "SupplierRemark";
    public static String PARAM_ClassName = "ClassName";
    public static String PARAM_DefaultOption = "DefaultOption";
    public static String PARAM_IsShared = "IsShared";
    public static String PARAM_BranchId = "BranchId";
    public static String PARAM_BranchName = "BranchName";
    /**
     * Stop flag key; a value that parses to 1 greys the row and suppresses the 默认 tag.
     */
    public static String PARAM_SupplierState = "IsStop";

    public SupplierListDataAdapter(Activity context, List<Map<String, Object>> list) {
        super(context, 0, list);
        this.activity = context;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
    	
        try{
            // Recycled rows keep their old holder and view state, so every property the bind
            // touches must be set on both sides of each branch below, or it carries over from the
            // previously shown supplier.
            if(convertView != null){
                row = convertView;
                holder = (ViewHolder) row.getTag();
            }else{
                row = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.supplier_list_item,null);
                holder = new ViewHolder(row);
                row.setTag(holder);
            }

            // Title labels are built before anything else; if a key they read is missing, the
            // exception skips the rest of the bind.
            Map<String, Object> data = getItem(position);
            //供应商名称前面显示label
            bindSupplierLabels(data, holder);

            TextView title = holder.title;
            TextView receAmtTxt = holder.receAmtTxt;
            // With view permission on the pay menu, a missing payables key throws here and is
            // caught below; without permission the whole amount block is hidden.
            if(BusiUtil.getPermByMenuId(BaseActivity.payMenuId, BusiUtil.PERM_VIEW)){
                holder.payAmt.setText(data.get(PARAM_PayablesStr).toString().equals("-")?data.get(PARAM_PayablesStr).toString() :
                        StringUtil.parseMoneySplitView(""+data.get(PARAM_PayablesStr), BaseActivity.MoneyDecimalDigits));
            }else{
                holder.moneyLayout.setVisibility(View.GONE);
            }

            TextView supplierLink = holder.supplierLink;
            TextView supplierTel =  holder.supplierTel;
            boolean isExistInfo = false;
            if(StringUtil.isStringNotEmpty(""+data.get(PARAM_SupplierLink))){
                supplierLink.setText(""+data.get(PARAM_SupplierLink));
                isExistInfo = true;
            }
            // Reset to visible because a recycled row may still have the phone line hidden by the
            // fold-in step below.
            supplierTel.setVisibility(View.VISIBLE);
            if(StringUtil.isStringNotEmpty(""+data.get(PARAM_SupplierTel))){
                supplierTel.setText(""+data.get(PARAM_SupplierTel));
                isExistInfo = true;
            }else{
                supplierTel.setText("");
            }
            // Moves the phone into the first line when there is no contact name: link "" and tel
            // "555" show "555" once, with the separate phone view hidden.
            if(StringUtil.isStringEmpty(data.get(PARAM_SupplierLink).toString()) && StringUtil.
                    isStringNotEmpty(data.get(PARAM_SupplierTel).toString())){
                supplierLink.setText(data.get(PARAM_SupplierTel).toString());
                supplierTel.setVisibility(View.GONE);
            }

            // When neither a contact nor a phone was present, the first line reads 无 instead of
            // blank text.
            if(isExistInfo){
                holder.linkInfoLayout.setVisibility(View.VISIBLE);
            }else{
                supplierLink.setText("无");
            }

            //判断是否是停用
            int state = 0;
            // A non-numeric IsStop throws NumberFormatException, which the catch at the end logs.
            if (data.containsKey(PARAM_SupplierState)
                    && StringUtil.isStringNotEmpty(data.get(PARAM_SupplierState).toString())) {
                state = Integer.parseInt(""+data.get(PARAM_SupplierState));
            }
            TextView payAmt = holder.payAmt;
            // State 1 shows the disabled icon and greys all five texts; any other state makes the
            // icon INVISIBLE, so it keeps its space, and restores the normal colors on recycled
            // rows.
            if(1 == state){
                holder.disableImg.setImageResource(R.drawable.disabled_icon);
                holder.disableImg.setVisibility(View.VISIBLE);

                receAmtTxt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                supplierLink.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                supplierTel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                title.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                payAmt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            }else{
                holder.disableImg.setVisibility(View.INVISIBLE);
                receAmtTxt.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                supplierTel.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                payAmt.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                title.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                supplierLink.setTextColor(activity.getResources().getColor(R.color.text_color_two));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return row;
    }

    /**
     * 供应商名称前面显示label
     */
    private void bindSupplierLabels(Map data,ViewHolder holder){
        // Appends tags in a fixed order (default, associated, shared) and then the name; for
        // example, DefaultOption "1", IsStop "0", IsShared "1" and product type 1 give 默认共享
        // followed by the name.
        SpannableStringBuilder builder = new SpannableStringBuilder();

        //默认
        SpannableString defaultSpan = new SpannableString("默认");
        // The span range 0 to 2 covers both tag characters, and EXCLUSIVE_EXCLUSIVE keeps the
        // style from spreading onto text appended after it.
        defaultSpan.setSpan(new HollowBackgroundColorSpan(R.color.text_color_nine), 0, 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (data.containsKey(PARAM_DefaultOption)) {
            String defaultVal = data.get(PARAM_DefaultOption).toString();
            int state = 0;
            if (data.containsKey(PARAM_SupplierState)
                    && StringUtil.isStringNotEmpty(data.get(PARAM_SupplierState).toString())) {
                state = Integer.parseInt(""+data.get(PARAM_SupplierState));
            }
            // The default tag needs DefaultOption to be exactly "1" and the supplier not to be
            // stopped; the stop check repeats the same parse that getView does.
            if("1".equals(defaultVal) && 1 != state){
                builder.append(defaultSpan);
            }
        }

        SpannableString associationSpan = new SpannableString("关联");
        associationSpan.setSpan(new HollowBackgroundColorSpan(R.color.text_color_ten), 0, 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(data.containsKey(PARAM_CustomId)){
            if(!UserLoginInfo.getInstances().getIsOpenWriteOff() && StringUtil.isStringNotEmpty(data.get(PARAM_CustomId).toString())){
                builder.append(associationSpan);
            }
        }

        SpannableString sharedSpan = new SpannableString("共享");
        sharedSpan.setSpan(new HollowBackgroundColorSpan(R.color.text_color_ten), 0, 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The shared tag appears only when BusiUtil.getProductType() returns 1 and IsShared is
        // "1".
        if(data.containsKey(PARAM_IsShared) && 1== BusiUtil.getProductType()){
            if("1".equals(data.get(PARAM_IsShared).toString())){
                builder.append(sharedSpan);
            }
        }

        // SupplierName is required; a missing key throws here, and the title keeps whatever text
        // the row had before.
        SpannableString nameSpan = new SpannableString( StringUtil.replaceNullStr(data.get(PARAM_SupplierName).toString()));
        builder.append(nameSpan);

        holder.title.setText(builder);
    }

    /**
     * Holds the row's child views, which are looked up once when the row is inflated and reused
     * through the row tag.
     */
    static class ViewHolder {
        View itemView;
        ImageView defaultImg;
        TextView title;
        TextView receAmtTxt; //应付款
        TextView payAmt;
        TextView supplierLink;
        TextView supplierTel;
        LinearLayout moneyLayout;
        ImageView disableImg;
        LinearLayout linkInfoLayout;

        ViewHolder(View view) {
            itemView = view;
            defaultImg=(ImageView) itemView.findViewById(R.id.default_img);
            title = (TextView) itemView.findViewById(R.id.title);
            supplierLink = (TextView) itemView.findViewById(R.id.supplierLink);
            supplierTel = (TextView) itemView.findViewById(R.id.supplierTel);
            receAmtTxt = (TextView)itemView.findViewById(R.id.receAmtTxt);
            payAmt = (TextView)itemView.findViewById(R.id.payAmt);
            moneyLayout = (LinearLayout)itemView.findViewById(R.id.ll_money);
            disableImg = (ImageView)itemView.findViewById(R.id.disable_img);
            linkInfoLayout = (LinearLayout)itemView.findViewById(R.id.ll_link_info);
        }
    }
}
