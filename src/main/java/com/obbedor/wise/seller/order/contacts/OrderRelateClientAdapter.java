/*
 * Turns each client record, a map keyed by the PARAM_ constants, into one row of a selectable
 * client list. The row layout is inflated once per recycled view, and its child views are cached
 * in a ViewHolder. getView first has bindTitle build the title from tag spans and the client name.
 * It then fills in the contact and phone, shows the receivable amount or "-", greys the row when
 * the client is stopped, and sets the check icon. The check icon comes from the shared
 * selectedMap, which is keyed by the ClientId value as a string.
 */
package com.obbedor.wise.seller.order.contacts;

import android.app.Activity;
import android.content.res.ColorStateList;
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

public class OrderRelateClientAdapter extends ArrayAdapter<Map<String, Object>> {

    /**
     * Only the reference is stored, so later changes the caller makes to this map show up the next
     * time rows are bound (for example after notifyDataSetChanged). getView reads it for every
     * item that has a ClientId, so it is expected to be set before the list is shown.
     */
    public void setSelectedMap(Map<String, Boolean> selectedMap) {
        this.selectedMap = selectedMap;
    }

    /**
     * Keys read from each row map; they are public and static so callers can build or read the
     * same maps.
     */
    public static String PARAM_CustomName = "ClientName";
    public static String PARAM_CustomId = "ClientId";
    public static String PARAM_SupplierId = "SupplierId";
    public static String PARAM_CustomCode = "ClientCode";
    public static String PARAM_ClientLink = "ClientLink";
    public static String PARAM_ClassName = "ClassName";
    public static String PARAM_InitReceAmt = "InitReceAmt";
    public static String PARAM_ReceivablesStr = "receivables";
    public static String PARAM_ClientTel = "ClientTel";
    public static String PARAM_ClientEmail = "ClientEmail";
    public static String PARAM_AreaName = "AreaName";
    public static String PARAM_DefaultOption = "DefaultOption";
    public static String PARAM_IsShared = "IsShared";
    public static String PARAM_BranchId = "BranchId";
    public static String PARAM_BranchName = "BranchName";
    public static String PARAM_CustomState = "IsStop";
    public static String PARAM_CustomRank = "ClientRank";


    private Activity activity;
    private Map<String,Boolean> selectedMap;//保存每个选项的选中状态
    /**
     * Resource id 0 is passed because getView inflates its own layout; the activity is kept for
     * its inflater and its resources.
     */
    public OrderRelateClientAdapter(Activity act, List<Map<String,Object>> objects) {
        super(act,0,objects);
        activity = act;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row reuses the holder stored in its tag, so every view that is shown
        // conditionally below must be set in both branches.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_order_relate_client, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> map = getItem(position);
        bindTitle(map, holder);
        TextView mContactLink = holder.clientLink;
        // Becomes true if either the contact or the phone has text, and then decides whether the
        // whole link-info block is shown.
        boolean show = false;
        String strContactLink = map.get(PARAM_ClientLink) + "";
        if (StringUtil.isStringNotEmpty(strContactLink)) {
            mContactLink.setText(map.get(PARAM_ClientLink) + "");
            mContactLink.setVisibility(View.VISIBLE);
            show = true;
        } else {
            mContactLink.setVisibility(View.GONE);
        }

        // A receivable of "-" is shown as is, and any other value is formatted with
        // BaseActivity.MoneyDecimalDigits decimals. The toString call needs the receivables key to
        // be present.
        holder.receAmt.setText(map.get(PARAM_ReceivablesStr).toString().equals("-") ? map.get(PARAM_ReceivablesStr).toString() :
                StringUtil.parseMoneySplitView(map.get(PARAM_ReceivablesStr) + "", BaseActivity.MoneyDecimalDigits));

        // Runs after the formatting, so a user without view permission on the receive menu always
        // sees "-" in place of the amount.
        if (!BusiUtil.getPermByMenuId(BaseActivity.receiveMenuId, BusiUtil.PERM_VIEW))
            holder.receAmt.setText("-");

        TextView mContactTel = holder.clientTel;
        String strTel = map.get(PARAM_ClientTel) + "";
        if (StringUtil.isStringNotEmpty(strTel)) {
            mContactTel.setText(map.get(PARAM_ClientTel) + "");

            show = true;
        } else {
            // Cleared rather than hidden so that a recycled row does not keep the previous
            // client's number.
            mContactTel.setText("");
        }

        if (show) {
            holder.linkInfoLayout.setVisibility(View.VISIBLE);
        } else {
            holder.linkInfoLayout.setVisibility(View.GONE);
        }

        // A missing or empty IsStop counts as 0, and only 1 marks the client as stopped.
        // Integer.parseInt throws NumberFormatException for text that is not an integer.
        int isStop = 0;

        boolean stopContainsFlag = map
                .containsKey(PARAM_CustomState);

        if (stopContainsFlag && StringUtil.isStringNotEmpty(map.get(PARAM_CustomState).toString())) {
            isStop = Integer.parseInt(map.get(PARAM_CustomState) + "");
        }

        if (1 == isStop) {
            holder.disableImg.setImageResource(R.drawable.disabled_icon);
            holder.disableImg.setVisibility(View.VISIBLE);
            holder.receAmtLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            holder.clientTel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            holder.receAmt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            holder.title.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            holder.clientLink.setTextColor(activity.getResources().getColor(R.color.text_color_eight));

        } else {
            // Both branches set every colour because rows are recycled. A stopped row's grey would
            // otherwise carry over. The label goes back to the ColorStateList captured when the
            // holder was created, not to a fixed colour.
            holder.disableImg.setVisibility(View.INVISIBLE);
            holder.receAmtLabel.setTextColor(holder.receAmtLabelColors);
            holder.clientTel.setTextColor(activity.getResources().getColor(R.color.text_color_two));
            holder.receAmt.setTextColor(activity.getResources().getColor(R.color.text_color_two));
            holder.title.setTextColor(activity.getResources().getColor(R.color.text_color_two));
            holder.clientLink.setTextColor(activity.getResources().getColor(R.color.text_color_two));

        }

        if (map.containsKey(PARAM_CustomId)) {
            String id = map.get(PARAM_CustomId).toString();
            // The containsKey check comes first so that an id absent from the map counts as
            // unchecked instead of unboxing a missing value.
            boolean flag = selectedMap.containsKey(id) && selectedMap.get(id);
            if (flag)
                holder.checkIcon.setImageResource(R.drawable.class_check);
            else
                holder.checkIcon.setImageResource(R.drawable.class_uncheck);

        }
        return convertView;
    }
    
    /**
     * The title is built in a fixed order: default tag, rank tag, related tag, shared tag, then
     * the name. For example, DefaultOption "1", IsStop "0", ClientRank "2", a non-empty SupplierId
     * with write-off off, product type 1 and IsShared "1" give default, level-two, related,
     * shared, then the name.
     */
    private void bindTitle(Map map, ViewHolder holder) {
        SpannableStringBuilder titleSS = new SpannableStringBuilder();

        SpannableString defaultTag = new SpannableString("默认");
        defaultTag.setSpan(new HollowBackgroundColorSpan(R.color.text_color_nine), 0, "默认".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        boolean hasDefaultOption = map.containsKey(PARAM_DefaultOption);
        if (hasDefaultOption) {
            String defaultOption = map.get(PARAM_DefaultOption).toString();

            // IsStop is parsed here the same way as in getView, so the default tag is left off for
            // stopped clients.
            int isStop = 0;

            boolean stopContainsFlag = map
                    .containsKey(PARAM_CustomState);

            if (stopContainsFlag && StringUtil.isStringNotEmpty(map.get(PARAM_CustomState).toString())) {
                isStop = Integer.parseInt(map.get(PARAM_CustomState) + "");
            }

            if ("1".equals(defaultOption)) {
                if (isStop != 1)
                    titleSS.append(defaultTag);
            }
        }

        // ClientRank must be present. "0" or empty gives the ordinary tag in the register colour.
        // "1" to "3" give the level tags.
        String customRank = map.get(PARAM_CustomRank).toString();
        SpannableString customRankString;
        if (!customRank.equals("0") && !StringUtil.isStringEmpty(customRank)) {
            customRankString = new SpannableString("");
            if (map.get(PARAM_CustomRank).toString().equals("1")) {
                customRankString = new SpannableString("一级");
            } else if (map.get(PARAM_CustomRank).toString().equals("2")) {
                customRankString = new SpannableString("二级");
            } else if (map.get(PARAM_CustomRank).toString().equals("3")) {
                customRankString = new SpannableString("三级");
            }

            // The span is fixed at 0 to 2 because each level label is two characters long.
            customRankString.setSpan(new HollowBackgroundColorSpan(R.color.text_color_ten), 0, 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleSS.append(customRankString);
        } else {
            customRankString = new SpannableString("普通");
            customRankString.setSpan(new HollowBackgroundColorSpan(R.color.register), 0, String.valueOf(customRankString).length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleSS.append(customRankString);
        }

        SpannableString relateTag = new SpannableString("关联");
        relateTag.setSpan(new HollowBackgroundColorSpan(R.color.text_color_ten), 0, "关联".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The related tag needs a non-empty SupplierId while write-off is not open for the
        // logged-in user.
        if (map.containsKey(PARAM_SupplierId) && (!UserLoginInfo.getInstances().getIsOpenWriteOff()) && StringUtil.isStringNotEmpty(map.get(PARAM_SupplierId).toString())) {
            titleSS.append(relateTag);
        }

        SpannableString shareTag = new SpannableString("共享");
        shareTag.setSpan(new HollowBackgroundColorSpan(R.color.text_color_ten), 0, "共享".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The shared tag appears only when the product type is 1 and IsShared is "1".
        if (map.containsKey(PARAM_IsShared) && 1 == BusiUtil.getProductType() && "1".equals(map.get(PARAM_IsShared).toString())) {
            titleSS.append(shareTag);
        }

        // The name is appended last, after all tag spans, so the tags always come before it.
        SpannableString title = new SpannableString(StringUtil.replaceNullStr(map.get(PARAM_CustomName).toString()));
        titleSS.append(title);

        holder.title.setText(titleSS);
    }

    /**
     * Caches the row's child views, which are looked up once per inflated row. receAmtLabelColors
     * keeps the label's colours from the layout so that rows which are not stopped can restore
     * them.
     */
    static class ViewHolder {
        View view;
        TextView title;
        TextView clientLink;
        TextView clientTel;
        TextView receAmtLabel;
        ColorStateList receAmtLabelColors;

        TextView receAmt;
        LinearLayout moneyLayout;

        ImageView checkIcon;
        LinearLayout mainLayout;
        ImageView disableImg;
        LinearLayout linkInfoLayout;

        ViewHolder(View view) {
            this.view = view;
            title = view.findViewById(R.id.title);
            clientLink = view.findViewById(R.id.clientLink);
            clientTel = view.findViewById(R.id.clientTel);
            receAmtLabel = view.findViewById(R.id.receAmtTxt);
            receAmtLabelColors = receAmtLabel.getTextColors();
            receAmt = view.findViewById(R.id.receAmt);
            moneyLayout = view.findViewById(R.id.ll_money);
            checkIcon =  view.findViewById(R.id.check_icon);
            mainLayout = view.findViewById(R.id.main_layout);
            disableImg = view.findViewById(R.id.disable_img);
            linkInfoLayout = view.findViewById(R.id.ll_link_info);

        }
    }
}
