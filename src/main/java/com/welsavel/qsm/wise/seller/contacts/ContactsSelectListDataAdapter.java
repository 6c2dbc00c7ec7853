/*
 * Builds each row of a list of client or supplier records held as string-keyed maps, reading
 * either the Client* or the Supplier* keys according to the clientMode flag given at construction.
 * getView inflates a fresh row and colours the name for stopped records. It prefixes optional rank
 * and default tags, fills the contact name and phone, and shows a check mark when the record's id
 * matches the host activity's getRelateId(). The host must be a ContactsSelectListActivity,
 * because the adapter casts to it. Any exception while filling is printed, and the partly filled
 * row is still returned.
 */
package com.welsavel.qsm.wise.seller.contacts;

import android.app.Activity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.HollowBackgroundColorSpan;
import com.welsavel.qsm.wise.seller.basedata.R;

import java.util.List;
import java.util.Map;

/**
 * 客户简单列表适配器
 */
public class ContactsSelectListDataAdapter extends ArrayAdapter<Map<String, Object>> {
    /**
     * Map keys read from each item. The Client* and Supplier* sets run in parallel, and clientMode
     * picks which set getView uses.
     */
    public static String PARAM_ClientId = "ClientId";
    public static String PARAM_ClientName = "ClientName";
    public static String PARAM_ClientLink = "ClientLink";
    public static String PARAM_ClientTel = "ClientTel";
    public static String PARAM_SupplierId = "SupplierId";
    public static String PARAM_SupplierName = "SupplierName";
    public static String PARAM_SupplierLink = "SupplierLink";
    public static String PARAM_SupplierTel = "SupplierTel";
    public static String PARAM_IsStop = "IsStop";

    /**
     * Kept as Activity so getView can reach resources and can cast to ContactsSelectListActivity
     * to get the current selection.
     */
    Activity activity = null;
    /**
     * True reads the Client* keys and false reads the Supplier* keys; the choice is fixed for the
     * adapter's lifetime.
     */
    private boolean clientMode = true;

    public ContactsSelectListDataAdapter(Activity context, List<Map<String, Object>> items,
                                         boolean clientMode) {
        // Resource id 0 is passed because getView inflates item_contacts_select_list itself
        // instead of using ArrayAdapter's default text view.
        super(context, 0, items);
        this.activity = context;
        this.clientMode = clientMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        try{
            // A new row is inflated on every call and convertView is never used, so no state from
            // an earlier row carries over into this one.
            view = ((Activity)this.getContext())
                    .getLayoutInflater()
                    .inflate(R.layout.item_contacts_select_list, null);

            Map<String, Object> item = getItem(position);

            TextView title = (TextView) view.findViewById(R.id.relateName);
            TextView mLinkName = (TextView) view.findViewById(R.id.link_name);
            TextView mLinkTel = (TextView) view.findViewById(R.id.link_tel);

            // Only an IsStop of 1 counts as stopped; an absent or empty value leaves 0. A
            // non-numeric value throws NumberFormatException, which ends the fill in the catch
            // below.
            int isStopMode = 0;
            if(item.containsKey("IsStop") && StringUtil.isStringNotEmpty(item.get(PARAM_IsStop).toString())){
                isStopMode = Integer.parseInt(item.get(PARAM_IsStop)+"");
            }

            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Stopped records get text_color_eight for the name, and every other record gets
            // text_color_two.
            if(isStopMode == 1){
                title.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            }else {
                title.setTextColor(activity.getResources().getColor(R.color.text_color_two));
            }

            // Rank tags appear only when the item has ClientRank and rank pricing is on for the
            // logged-in user. Values other than 1, 2 or 3 add no tag. Each label is two
            // characters, which is why the span runs from 0 to 2.
            if (item.containsKey("ClientRank")&&UserLoginInfo.getInstances().isOpenClientRankPrice()) {
                if(item.get("ClientRank").toString().equals("1")){
                    SpannableString rankSpan = new SpannableString("一级");
                    rankSpan.setSpan(new HollowBackgroundColorSpan(R.color.text_color_ten), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(rankSpan);
                }else if(item.get("ClientRank").toString().equals("2")){
                    SpannableString rankSpan = new SpannableString("二级");
                    rankSpan.setSpan(new HollowBackgroundColorSpan(R.color.text_color_ten), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(rankSpan);
                }else if(item.get("ClientRank").toString().equals("3")){
                    SpannableString rankSpan = new SpannableString("三级");
                    rankSpan.setSpan(new HollowBackgroundColorSpan(R.color.text_color_ten), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(rankSpan);
                }
            }

            // Tags are appended before the name. For example, a rank-1 default client reads as the
            // level-one tag, then the default tag, then the name.
            if(item.get("DefaultOption").toString().equals("1")){
                SpannableString spanStr = new SpannableString("默认");
                spanStr.setSpan(new HollowBackgroundColorSpan(R.color.text_color_nine), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spanStr);
            }

            if(clientMode) {
                builder.append(new SpannableString(StringUtil.replaceNullStr(item.get(PARAM_ClientName).toString())));
            }else{
                builder.append(new SpannableString(StringUtil.replaceNullStr(item.get(PARAM_SupplierName).toString())));
            }
            title.setText(builder);

            // These start empty so missing map entries count as absent in the checks below, and
            // customId stays empty when the item has no id.
            String linkName ="";
            String linkTel="";
            String customId="";
            if(clientMode) {
                if(item.get(PARAM_ClientLink)!=null){
                    linkName=  item.get(PARAM_ClientLink).toString();
                }
                if(item.get(PARAM_ClientTel)!=null){
                    linkTel=  item.get(PARAM_ClientTel).toString();
                }
                if(item.get(PARAM_ClientId)!=null){
                    customId=  item.get(PARAM_ClientId).toString();
                }
            }else {
                if(item.get(PARAM_SupplierLink)!=null){
                    linkName=  item.get(PARAM_SupplierLink).toString();
                }
                if(item.get(PARAM_SupplierTel)!=null){
                    linkTel=  item.get(PARAM_SupplierTel).toString();
                }
                if(item.get(PARAM_SupplierId)!=null){
                    customId=  item.get(PARAM_SupplierId).toString();
                }
            }

            // There are four cases. If both values exist, ll_link is shown with both. With only a
            // name, the phone is hidden. With only a phone, the name is hidden. With neither, the
            // placeholder 无 goes in the name field.
            if (StringUtil.isStringNotEmpty(linkName)&& StringUtil.isStringNotEmpty(linkTel)){
                view.findViewById(R.id.ll_link).setVisibility(View.VISIBLE);
                mLinkName.setText(linkName);
                mLinkTel.setText(linkTel);
            }else if(StringUtil.isStringNotEmpty(linkName)){
                mLinkName.setText(linkName);
                mLinkTel.setVisibility(View.GONE);
            }else if(StringUtil.isStringNotEmpty(linkTel)){
                mLinkTel.setText(linkTel);
                mLinkName.setVisibility(View.GONE);
            }else{
                mLinkName.setText("无");
            }

            //选中状态

            if(StringUtil.isStringNotEmpty(((ContactsSelectListActivity)activity).getRelateId())
                    && ((ContactsSelectListActivity)activity).getRelateId().toLowerCase().equals(customId.toLowerCase())){

                // The match is case-insensitive, because both sides are lower-cased. An empty
                // relate id leaves every row unchecked.
                view.findViewById(R.id.ll_check).setVisibility(View.VISIBLE);
            }else{
                view.findViewById(R.id.ll_check).setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Return the completed view to render on screen
        return view;
    }

}
