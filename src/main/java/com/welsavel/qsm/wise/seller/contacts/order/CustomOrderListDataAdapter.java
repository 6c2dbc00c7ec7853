/*
 * Builds each row of a client list from string-keyed maps. getView inflates a fresh row and builds
 * the title from optional default, rank and linked-supplier tags, followed by the client name. It
 * fills the receivable amount, subject to view permission, and shows phone and contact when they
 * are present. Stopped clients are greyed out and get a disabled icon. Any exception while filling
 * is printed, and the partly filled row is returned.
 */
package com.welsavel.qsm.wise.seller.contacts.order;

import android.app.Activity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.HollowBackgroundColorSpan;
import com.welsavel.qsm.wise.seller.basedata.R;

import java.util.List;
import java.util.Map;

/**
 * 客户简单列表适配器
 */
public class CustomOrderListDataAdapter extends ArrayAdapter<Map<String, Object>> {
    /**
     * Keys into each item map. PARAM_CustomState maps to IsStop, the same stopped flag that
     * ContactsSelectListDataAdapter reads.
     */
    public static String PARAM_CustomId = "ClientId";
    public static String PARAM_CustomName = "ClientName";
    public static String PARAM_CustomCode = "ClientCode";
    public static String PARAM_BranchId = "BranchId";
    public static String PARAM_BranchName = "BranchName";
    public static String PARAM_ReceAmt = "ReceAmt";
    public static String PARAM_ReceivablesStr = "receivables";
    public static String PARAM_InitReceAmt = "InitReceAmt";
    public static String PARAM_DefaultOption = "DefaultOption";
    public static String PARAM_BusiUserName = "BusiUserName";
    public static String PARAM_BusiUserStatus = "BusiUserStatus";
    public static String PARAM_BusiUserIsDel = "BusiUserIsDel";
    public static String PARAM_CreateDate = "CreateDate";
    public static  String PARAM_CustomState = "IsStop";
    public static String PARAM_ClientTel = "ClientTel";
    public static String PARAM_ClientLink = "ClientLink";
    public static String PARAM_ClientEmail = "ClientEmail";
    public static String PARAM_ClassName = "ClassName";
    public static String PARAM_AreaName = "AreaName";
    public static String PARAM_CustomRank = "ClientRank";
    public static String PARAM_SupplierId = "SupplierId";
    public static String PARAM_UserId = "UserId";
    public static String PARAM_UserLoginName = "UserLoginName";
    public static String PARAM_IsShared = "IsShared";//判断是否是共享状态
    public static String PARAM_TemporaryClient = "TemporaryClient";
    public static String PARAM_OrderPlusUserId = "OrderPlusUserId";

    /**
     * Kept as Activity so getView can look up colour resources.
     */
    Activity activity = null;

    public CustomOrderListDataAdapter(Activity context, List<Map<String, Object>> orderList) {
        // Resource id 0 is passed because getView inflates item_custom_list_order itself.
        super(context, 0, orderList);
        this.activity = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        try{
            view = ((Activity)this.getContext())
                    .getLayoutInflater()
                    .inflate(R.layout.item_custom_list_order, null);

            Map<String, Object> item = getItem(position);

            //标签显示
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The default tag is built up front but appended only for default clients that are not
            // stopped. The label has two characters, so the span ends at 2.
            SpannableString stringSpan = new SpannableString("默认");
            stringSpan.setSpan(new HollowBackgroundColorSpan(R.color.text_color_nine), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (item.containsKey(PARAM_DefaultOption)) {
                String defaultOption = item.get(PARAM_DefaultOption).toString();
                int isStopMode=0;
                // An IsStop of 1 means stopped, and a missing or empty value leaves 0. A stopped
                // default client therefore shows no default tag.
                if(item.containsKey("IsStop") && StringUtil.isStringNotEmpty(item.get(PARAM_CustomState).toString())){
                    isStopMode = Integer.parseInt(item.get(PARAM_CustomState)+"");
                }

                if("1".equals(defaultOption) && isStopMode!=1) {
                    builder.append(stringSpan);
                }
            }

            //rank是否操作
            if(!item.get(PARAM_CustomRank).toString().equals("0") && !StringUtil.isStringEmpty(item.get(PARAM_CustomRank).toString())){
                // A rank of 0 or an empty rank adds no tag. Ranks 1, 2 and 3 map to the labels for
                // levels one to three.
                SpannableString rankSpan = new SpannableString("");
                if(item.get(PARAM_CustomRank).toString().equals("1")){
                    rankSpan = new SpannableString("一级");
                }else if(item.get(PARAM_CustomRank).toString().equals("2")){
                    rankSpan = new SpannableString("二级");
                }else if(item.get(PARAM_CustomRank).toString().equals("3")){
                    rankSpan = new SpannableString("三级");
                }
                rankSpan.setSpan(new HollowBackgroundColorSpan(R.color.text_color_ten), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(rankSpan);
            }

            // The linked tag appears when the client has a non-empty SupplierId and write-off is
            // not switched on for the logged-in user.
            if (item.containsKey(PARAM_SupplierId) && !UserLoginInfo.getInstances().getIsOpenWriteOff()) {
                if(StringUtil.isStringNotEmpty(item.get(PARAM_SupplierId).toString())){
                    SpannableString supId = new SpannableString("关联");
                    supId.setSpan(new HollowBackgroundColorSpan(R.color.text_color_ten), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(supId);
                }
            }

            TextView title = (TextView) view.findViewById(R.id.title);
            // The name comes after all the tags. For example, a default rank-2 client with a
            // supplier reads: default tag, level-two tag, linked tag, then the name.
            builder.append(new SpannableString(StringUtil.replaceNullStr(item.get(PARAM_CustomName).toString())));
            title.setText(builder);

            TextView receAmt = (TextView)view.findViewById(R.id.receAmt);
            // A literal "-" is shown as it is. Any other value is formatted as money with
            // BaseActivity.MoneyDecimalDigits decimal places.
            receAmt.setText(item.get(PARAM_ReceAmt).toString().equals("-")
                    ? item.get(PARAM_ReceAmt).toString()
                    : StringUtil.parseMoneySplitView(item.get(PARAM_ReceAmt)+"", BaseActivity.MoneyDecimalDigits));

            //如果没有查看权限，则隐藏
            if(!BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId,BusiUtil.PERM_VIEW)){
                // Without view permission on the client receivables menu, the amount set just
                // above is replaced by "-".
                receAmt.setText("-");
            }

            // hasTel makes the contact field show whenever a phone is shown, even if the contact
            // value itself is empty.
            boolean hasTel = false;
            TextView clientTel = (TextView) view.findViewById(R.id.clientTel);
            if(StringUtil.isStringNotEmpty(item.get(PARAM_ClientTel)+"")){
                clientTel.setText(item.get(PARAM_ClientTel)+"");
                clientTel.setVisibility(View.VISIBLE);
                hasTel = true;
            }else {
                clientTel.setVisibility(View.GONE);
            }

            TextView clientLink = (TextView) view.findViewById(R.id.clientLink);
            // The contact is shown when there is a phone or a non-empty contact, and hidden
            // otherwise.
            if (hasTel) {
                clientLink.setText(StringUtil.replaceNullStr(item.get(PARAM_ClientLink).toString()));
                clientLink.setVisibility(View.VISIBLE);
            }else if(StringUtil.isStringNotEmpty(item.get(PARAM_ClientLink)+"")){
                clientLink.setText(StringUtil.replaceNullStr(item.get(PARAM_ClientLink).toString()));
                clientLink.setVisibility(View.VISIBLE);
            }else{
                clientLink.setVisibility(View.GONE);
            }

            TextView receAmtTxt = (TextView) view.findViewById(R.id.receAmtTxt);
            ImageView disabledImg = (ImageView) view.findViewById(R.id.disable_img);
            // This uses the same view id as receAmt, so the colour set on it applies to the amount
            // text, not to a separate field.
            TextView companyNameTxt = (TextView) view.findViewById(R.id.receAmt);

            // The stopped flag is computed again here because the earlier isStopMode exists only
            // inside the DefaultOption block.
            int isStopMode=0;
            if(item.containsKey("IsStop") && StringUtil.isStringNotEmpty(item.get(PARAM_CustomState).toString())){
                isStopMode = Integer.parseInt(item.get(PARAM_CustomState)+"");
            }

            // Stopped clients get a visible disabled icon and grey text (text_color_eight).
            // receAmtTxt is recoloured only in this branch. In the active branch it keeps its
            // layout colour, which works because each row is newly inflated.
            if(1 == isStopMode){
                disabledImg.setImageResource(R.drawable.disabled_icon);
                disabledImg.setVisibility(View.VISIBLE);
                receAmtTxt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                clientTel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                companyNameTxt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                title.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                clientLink.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            }else {
                // INVISIBLE, unlike GONE, keeps the icon's space in the layout, so active and
                // stopped rows keep the same arrangement.
                disabledImg.setVisibility(View.INVISIBLE);
                clientTel.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                companyNameTxt.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                title.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                clientLink.setTextColor(activity.getResources().getColor(R.color.text_color_two));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Return the completed view to render on screen
        return view;
    }

}
