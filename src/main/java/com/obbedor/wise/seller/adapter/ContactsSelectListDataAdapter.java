/*
 * Renders each row of a selectable contacts list, where each row is a Map keyed by the PARAM_
 * constants and the mode flag picks either the client or the supplier keys. getView inflates a new
 * row on each call and builds a title from optional rank and default badges followed by the name.
 * It then fills the contact person and phone, and greys the title when IsStop is 1. The hosting
 * activity must be a ContactsSelectListActivity, because its getRelateId decides which row shows
 * the check mark.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.HollowBackgroundColorSpan;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.contacts.ContactsSelectListActivity;

import java.util.List;
import java.util.Map;

public class ContactsSelectListDataAdapter extends
		ArrayAdapter<Map<String, Object>> {

	/**
	 * Map keys read from each row; the client and supplier sets are chosen by isClientMode.
	 */
	public static String PARAM_ClientName = "ClientName";
	public static String PARAM_ClientId = "ClientId";
	public static String PARAM_SupplierId = "SupplierId";
	public static String PARAM_SupplierName = "SupplierName";
	public static String PARAM_ClientLink = "ClientLink";
	public static String PARAM_ClientTel = "ClientTel";
	public static String PARAM_SupplierLink = "SupplierLink";
	public static String PARAM_SupplierTel = "SupplierTel";
    public static String PARAM_IsStop = "IsStop";

	/**
	 * Kept for resource lookups and for the cast to ContactsSelectListActivity when marking the
	 * selected row.
	 */
	Activity activity = null;
	
	/**
	 * True reads the Client* keys for name, contact, phone and id; false reads the Supplier* keys.
	 */
	private boolean isClientMode = true;
	
	public ContactsSelectListDataAdapter(Activity activity,
										 List<Map<String, Object>> datas,
										 boolean isClientMode) {
		super(activity, 0, datas);
		this.activity = activity;
		this.isClientMode = isClientMode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		try {
			LayoutInflater inflater = ((Activity) getContext())
					.getLayoutInflater();
			
			// A fresh row is inflated on every call and convertView is ignored, so visibility
			// changes made below never carry over to another position.
			view = inflater.inflate(R.layout.contacts_select_list_item, null);

			Map<String, Object> map = getItem(position);

			TextView title = (TextView) view.findViewById(R.id.relateName);
			TextView linkNameView = (TextView) view.findViewById(R.id.link_name);
			TextView linkTelView = (TextView) view.findViewById(R.id.link_tel);

			int isDisabled = 0;
			// IsStop is parsed only when present and non-empty; for example "1" gives isDisabled 1
			// and the grey title color, and any other number gives the normal color.
			if(map.containsKey(PARAM_IsStop) && StringUtil.isStringNotEmpty(map.get(PARAM_IsStop).toString())){
				isDisabled = Integer.parseInt("" + map.get(PARAM_IsStop));
			}

			SpannableStringBuilder titleStrBuilder = new SpannableStringBuilder();

			if (1 == isDisabled) {
				title.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
			} else {
				title.setTextColor(activity.getResources().getColor(R.color.text_color_two));
			}

			// Rank badges appear only when the logged-in user has client rank pricing on. Ranks 1
			// to 3 each get a two-character label with a hollow background span over both
			// characters.
			if (map.containsKey("ClientRank") && UserLoginInfo.getInstances().isOpenClientRankPrice()){
				if(map.get("ClientRank").toString().equals("1")) {

					SpannableString s = new SpannableString("一级");
					HollowBackgroundColorSpan span = new HollowBackgroundColorSpan(R.color.text_color_ten);

					s.setSpan(span, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					titleStrBuilder.append(s);
				} else if(map.get("ClientRank").toString().equals("2")) {

					SpannableString s = new SpannableString("二级");
					HollowBackgroundColorSpan span = new HollowBackgroundColorSpan(R.color.text_color_ten);

					s.setSpan(span, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					titleStrBuilder.append(s);
				} else if(map.get("ClientRank").toString().equals("3")){

					SpannableString s = new SpannableString("三级");
					HollowBackgroundColorSpan span = new HollowBackgroundColorSpan(R.color.text_color_ten);

					s.setSpan(span, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					titleStrBuilder.append(s);
				}
			}

			// The default badge is appended after the rank badge, so a rank 2 default client reads
			// rank badge, default badge, then name.
			if (map.get("DefaultOption").toString().equals("1")) {
				SpannableString s = new SpannableString("默认");
				HollowBackgroundColorSpan span = new HollowBackgroundColorSpan(R.color.text_color_nine);

				s.setSpan(span, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				titleStrBuilder.append(s);
			}

			if(isClientMode)
				titleStrBuilder.append(new SpannableString(StringUtil.replaceNullStr(map.get(PARAM_ClientName).toString())));
			else
				titleStrBuilder.append(new SpannableString(StringUtil.replaceNullStr(map.get(PARAM_SupplierName).toString())));
			
			title.setText(titleStrBuilder);
			
			String linkName = "";
			String linkTel = "";
			String relateId = "";
			
			// Missing keys leave these values as empty strings, which the visibility branches
			// below treat as absent.
			if(isClientMode){
				if (map.get(PARAM_ClientLink) != null)
					linkName = map.get(PARAM_ClientLink).toString();
				
				if (map.get(PARAM_ClientTel) != null)
					linkTel = map.get(PARAM_ClientTel).toString();

				if (map.get(PARAM_ClientId) != null)
					relateId = map.get(PARAM_ClientId).toString();
			}else{
				if (map.get(PARAM_SupplierLink) != null)
					linkName = map.get(PARAM_SupplierLink).toString();
				
				if (map.get(PARAM_SupplierTel) != null)
					linkTel = map.get(PARAM_SupplierTel).toString();

				if (map.get(PARAM_SupplierId) != null)
					relateId = map.get(PARAM_SupplierId).toString();
			}
			
			// With both contact and phone, the link row is shown; with only one, the other view is
			// hidden; with neither, the contact view shows the none text.
			if(StringUtil.isStringNotEmpty(linkName) && StringUtil.isStringNotEmpty(linkTel)){
				view.findViewById(R.id.ll_link).setVisibility(View.VISIBLE);
				
				linkNameView.setText(linkName);
				linkTelView.setText(linkTel);
				
			}else if (StringUtil.isStringNotEmpty(linkName)){
				linkNameView.setText(linkName);
				linkTelView.setVisibility(View.GONE);
			}else if (StringUtil.isStringNotEmpty(linkTel)){
				linkTelView.setText(linkTel);
				linkNameView.setVisibility(View.GONE);
			}else{
				linkNameView.setText("无");
			}
			
			// The check mark goes on the row whose id equals the activity's current relate id,
			// ignoring case, so "AB1" matches "ab1"; an empty relate id marks no row.
			if(StringUtil.isStringNotEmpty(
					((ContactsSelectListActivity)activity).getRelateId())
				&& ((ContactsSelectListActivity)activity).getRelateId().toLowerCase().equals(relateId.toLowerCase()))
				view.findViewById(R.id.ll_check).setVisibility(View.VISIBLE);
			else
				view.findViewById(R.id.ll_check).setVisibility(View.GONE);
				
		} catch (Exception ex) {
			// Any failure while binding is printed, and the view built so far is returned, which
			// is null if inflation itself failed.
			ex.printStackTrace();
		}

		return view;
	}
}
