/*
 * Renders rows of the client list, each row a Map keyed by the PARAM_ constants. getView reuses
 * recycled rows through a ViewHolder stored as the view tag and hands the badge-prefixed title to
 * bindTitle. It then fills contact, phone and receivable amount, and applies a disabled style when
 * IsStop is 1. Because rows are recycled, each data-dependent style is set on both branches, which
 * is why the holder captures the receivable label's original colors. Whether the amount appears
 * depends on the receive menu view permission, and the badges depend on login settings read from
 * UserLoginInfo and BusiUtil.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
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

public class CustomListDataAdapter extends ArrayAdapter<Map<String, Object>> {
    /**
     * The keys use the client field names, e.g. PARAM_CustomName maps to ClientName and
     * PARAM_CustomState to IsStop.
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
    public static String PARAM_TemporaryClient = "TemporaryClient";
    Activity activity = null;
    public CustomListDataAdapter(Activity activity,
                                       List<Map<String, Object>> datas) {
        super(activity, 0, datas);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        try {
            ViewHolder viewHolder = null;



            // A recycled row already carries its ViewHolder as its tag, so the child views are
            // looked up by id only once per inflated row.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
                view = convertView;
            } else {
                LayoutInflater inflater = ((Activity) getContext())
                        .getLayoutInflater();

                view = inflater.inflate(R.layout.custom_list_item, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            }

            Map<String, Object> map = getItem(position);
            bindTitle(map, viewHolder);
            TextView title = viewHolder.titleView;

            boolean hasClientNo = false;

            TextView clientLink = viewHolder.clientLinkView;
            // Concatenating with an empty string avoids a NullPointerException on a missing key; a
            // missing key becomes the text null before the check.
            if (StringUtil.isStringNotEmpty("" + map.get(PARAM_ClientLink))) {
                clientLink.setText("" + map.get(PARAM_ClientLink));
                clientLink.setVisibility(View.VISIBLE);
                hasClientNo = true;
            }else
            	clientLink.setVisibility(View.GONE);
			// The amount is shown only with view permission on the receive menu. A "-" value is
			// shown as is, and anything else is formatted with BaseActivity.MoneyDecimalDigits
			// decimal places.
			if (BusiUtil.getPermByMenuId(BaseActivity.receiveMenuId, BusiUtil.PERM_VIEW)) {

				TextView receAmt = viewHolder.receAmtView;
				receAmt.setText(map.get(PARAM_ReceivablesStr).toString().equals("-") ? map.get(PARAM_ReceivablesStr).toString() : StringUtil.parseMoneySplitView("" + map.get(PARAM_ReceivablesStr), BaseActivity.MoneyDecimalDigits));
			} else {
				viewHolder.moneyLayout.setVisibility(View.GONE);
			}


            TextView clientTel = viewHolder.clientTelView;
            TextView receAmtLabel = viewHolder.receAmtLabelView;
            // 如果客户存在电话号码
            if (StringUtil.isStringNotEmpty("" + map.get(PARAM_ClientTel))) {
                clientTel.setText("" + map.get(PARAM_ClientTel));
                hasClientNo = true;
            } else {
                clientTel.setText("");
            }

            ImageView disableImg = viewHolder.disableImg;
            TextView clientTelView = clientTel;
            TextView receAmtView = viewHolder.receAmtView;
            // hasClientNo is true if either the contact or the phone had a value; otherwise the
            // contact view is forced visible to show the none text.
            if(hasClientNo){//联系人或电话有值则显示联系信息，否则显示“无”
                viewHolder.linkInfoLayout.setVisibility(View.VISIBLE);
            }else{
                clientLink.setVisibility(View.VISIBLE);
                clientLink.setText("无");
            }

            int isDisabled = 0;

            // Same IsStop parse as in bindTitle; a value of 1 switches the row to the disabled
            // style.
            if(map.containsKey(PARAM_CustomState) && StringUtil.isStringNotEmpty(map.get(PARAM_CustomState).toString())){
                isDisabled = Integer.parseInt("" + map.get(PARAM_CustomState));
            }


            // Disabled rows show the disabled icon and grey every text view. The else branch must
            // undo each of these, because the view may be reused from a disabled row.
            if (1 == isDisabled) {
                disableImg.setImageResource(R.drawable.disabled_icon);
                disableImg.setVisibility(View.VISIBLE);
                receAmtLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                clientTelView.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                receAmtView.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                title.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                clientLink.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the row layout keeps the
                // same width for enabled and disabled rows.
                disableImg.setVisibility(View.INVISIBLE);
                // The label goes back to the color state it had when inflated, captured in the
                // holder, rather than to a fixed color.
                receAmtLabel.setTextColor(viewHolder.receAmtLabelColors);
                clientTelView.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                receAmtView.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                title.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                clientLink.setTextColor(activity.getResources().getColor(R.color.text_color_two));
            }

        } catch (Exception ex) {
            // Any failure while binding is printed, and the view built so far is returned, which
            // is null if inflation itself failed.
            ex.printStackTrace();
        }

        return view;
    }

    /**
     * Builds the title as badges followed by the client name, in the fixed order default, rank,
     * linked, shared. For example, a default, rank 1, non-stopped client with a non-empty
     * SupplierId while write-off is off reads default badge, rank one badge, linked badge, then
     * name.
     */
    private void bindTitle(Map map, ViewHolder viewHolder){
        SpannableStringBuilder titleStrBuilder = new SpannableStringBuilder();
        SpannableString defaultSpan = new SpannableString("默认");
        // Each badge is a two-character string with a hollow background span covering indexes 0 to
        // 2, that is, both characters.
        HollowBackgroundColorSpan span =  new HollowBackgroundColorSpan(R.color.text_color_nine);
        defaultSpan.setSpan(span, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // The default badge is suppressed for stopped clients, so a disabled default client shows
        // no default badge.
        if (map.containsKey(PARAM_DefaultOption)) { //默认
            String defaultOpt = map.get(PARAM_DefaultOption).toString();

            int isStop = 0;
            if(map.containsKey(PARAM_CustomState) && StringUtil.isStringNotEmpty(map.get(PARAM_CustomState).toString())){
                isStop = Integer.parseInt("" + map.get(PARAM_CustomState));
            }

            if ("1".equals(defaultOpt)) {
                if(1 != isStop){
                    titleStrBuilder.append(defaultSpan);
                }
            }
        }

        // Rank badges need client rank pricing on and a rank that is neither "0" nor empty; rank
        // values 1, 2 and 3 choose the label.
        if(UserLoginInfo.getInstances().isOpenClientRankPrice() && !map.get(PARAM_CustomRank).toString().equals("0") && !StringUtil.isStringEmpty(map.get(PARAM_CustomRank).toString())){
            SpannableString rankSpan = new SpannableString("");
            if(map.get(PARAM_CustomRank).toString().equals("1")){
                rankSpan = new SpannableString("一级");
            }else if(map.get(PARAM_CustomRank).toString().equals("2")){
                rankSpan = new SpannableString("二级");
            }else if(map.get(PARAM_CustomRank).toString().equals("3")){
                rankSpan = new SpannableString("三级");
            }
            rankSpan.setSpan(new HollowBackgroundColorSpan(R.color.text_color_ten), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleStrBuilder.append(rankSpan);
        }

        SpannableString s = new SpannableString("关联");
        HollowBackgroundColorSpan shareSpan =  new HollowBackgroundColorSpan(R.color.text_color_ten);
        s.setSpan(shareSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The linked badge appears only when the row has a non-empty SupplierId and the login's
        // write-off setting is off.
        if (map.containsKey(PARAM_SupplierId) && !UserLoginInfo.getInstances().getIsOpenWriteOff()) {
            if(StringUtil.isStringNotEmpty(map.get(PARAM_SupplierId).toString())){
                titleStrBuilder.append(s);
            }
        }
        if (map.containsKey(PARAM_IsShared)) { //共享
            SpannableString sharespan = new SpannableString("共享");
            HollowBackgroundColorSpan spanshare =  new HollowBackgroundColorSpan(R.color.text_color_ten);
            sharespan.setSpan(spanshare, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The shared badge needs both product type 1 and an IsShared value of "1".
            if (1 == BusiUtil.getProductType() &&  "1".equals(map.get(PARAM_IsShared).toString()) ) { //产品类型为1并且共享
                titleStrBuilder.append(sharespan);
            }
        }

        // BusiUtil.getValueFromMap reads the name, and replaceNullStr normalises it before it ends
        // the title.
        titleStrBuilder.append(new SpannableString(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(map, PARAM_CustomName))));
        viewHolder.titleView.setText(titleStrBuilder);
    }

    /**
     * Caches a row's child views once per inflation; it is stored as the row's tag so recycled
     * rows skip findViewById.
     */
    static class ViewHolder {
        View rootView;
        TextView titleView;
        TextView clientLinkView;
        TextView clientTelView;
        TextView receAmtLabelView;
        ColorStateList receAmtLabelColors;
        TextView receAmtView;
        ImageView disableImg;
        LinearLayout linkInfoLayout;
        LinearLayout moneyLayout;

        ViewHolder(View rootView) {

            this.rootView = rootView;
            titleView = (TextView) rootView.findViewById(R.id.title);
            clientLinkView = (TextView) rootView.findViewById(R.id.clientLink);
            clientTelView =  (TextView) rootView.findViewById(R.id.clientTel);
            receAmtLabelView = (TextView) rootView.findViewById(R.id.receAmtTxt);
            // Captured before any disabled styling, so enabled rows can restore the layout's own
            // label color state.
            receAmtLabelColors = receAmtLabelView.getTextColors();
            receAmtView = (TextView) rootView.findViewById(R.id.receAmt);
            moneyLayout = (LinearLayout) rootView.findViewById(R.id.ll_money);
            disableImg = (ImageView) rootView.findViewById(R.id.disable_img);
            linkInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_link_info);
        }
    }

}
