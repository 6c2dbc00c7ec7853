/*
 * Renders client rows with name, contact, phone and receivable amount, plus icons for a linked
 * supplier, a default client, a shared client and stopped status. Unlike the select adapters, it
 * reuses convertView, so a property set for one client stays on the view until a later bind
 * changes it. Stopped clients (IsStop equal to 1) get a gray text color. Other clients get the
 * label colors captured from the first freshly inflated row, kept in the three ColorStateList
 * fields. Permission and product-type checks through AppCommonHelper and LoginSession decide
 * whether the money area and the share icon are used.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class ClientListAdapter extends ArrayAdapter {
	public static String clientNameKey = "ClientName";
	public static String clientIdKey = "ClientId";
	public static String supplierIdKey = "SupplierId";
	public static String clientCodeKey = "ClientCode";
	public static String clientLinkKey = "ClientLink";
	public static String classNameKey = "ClassName";
	public static String initReceAmtKey = "InitReceAmt";
	public static String receivablesKey = "receivables";
	public static String clientTelKey = "ClientTel";
	public static String clientEmailKey = "ClientEmail";
	public static String areaNameKey = "AreaName";
	public static String defaultOptionKey = "DefaultOption";
	public static String isSharedKey = "IsShared";
	public static String branchIdKey = "BranchId";
	public static String branchNameKey = "BranchName";
	public static String isStopKey = "IsStop";
	
	Activity activity = null;
	/**
	 * Label colors as they come from the layout, captured once so that a reused row that last
	 * showed a stopped client can be switched back from gray.
	 */
	private ColorStateList telLabelColors = null;
	private ColorStateList linkLabelColors = null;
	private ColorStateList amtLabelColors = null;

	public ClientListAdapter(Activity activity,List list) {
		super(activity, 0,list);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		View layout = null;
		if(convertView != null)
		{
			layout = convertView;
		}else{
			try{
				layout = ((Activity)this.getContext()).getLayoutInflater().inflate(R.layout.custom_list_item, null);
			}catch(Exception e1){
				// layout is still null here, so a failed inflation returns null to the list.
				return layout;
			}
		}
		
		// Binding errors are caught and ignored, and the row is returned as far as it was bound.
		try{
			Map data = (Map)getItem(position);
			// The relation icon appears only for a non-empty supplier id, and only while write-off
			// is not open in the login session; in every other case it is hidden.
			if(data.containsKey(supplierIdKey)&&!LoginSession.getInstance().isOpenWriteOff())
			{
				if(FormatUtil.isValidText(data.get(supplierIdKey).toString()))
					layout.findViewById(R.id.relate_icon).setVisibility(View.VISIBLE);
				else
					layout.findViewById(R.id.relate_icon).setVisibility(View.GONE);
			}
			else{
				layout.findViewById(R.id.relate_icon).setVisibility(View.GONE);
			}
			
			if(data.containsKey(defaultOptionKey)){
				String defaultOption = data.get(defaultOptionKey).toString();
				// IsStop is parsed as an integer when present and non-empty, so "1" marks a
				// stopped client. A non-numeric value throws NumberFormatException and ends
				// binding through the catch below.
				int isStop = 0;
				if(data.containsKey("IsStop")){
					if(FormatUtil.isValidText(data.get(isStopKey).toString())){
						isStop = Integer.parseInt(data.get(isStopKey)+"");
					}
				}
				
				// A default client that is stopped shows no default badge. INVISIBLE keeps the
				// badge's space so the row layout does not shift.
				if("1".equals(defaultOption) && isStop!=1)
					layout.findViewById(R.id.default_img).setVisibility(View.VISIBLE);
				else
					layout.findViewById(R.id.default_img).setVisibility(View.INVISIBLE);
			}
			
			// The share icon is only considered when the product type is 1; otherwise its
			// visibility stays as the layout or the reused view left it.
			if(data.containsKey(isSharedKey) && 1 == AppCommonHelper.getProductType()){
				if("1".equals(data.get(isSharedKey).toString()))
					layout.findViewById(R.id.share_icon).setVisibility(View.VISIBLE);
				else
					layout.findViewById(R.id.share_icon).setVisibility(View.GONE);
			}
			
			TextView clientNameText = (TextView)layout.findViewById(R.id.title);
			clientNameText.setText(FormatUtil.orUnknown(data.get(clientNameKey)+""));
			
			TextView clientLink = (TextView)layout.findViewById(R.id.clientLink);
			clientLink.setText(FormatUtil.orUnknown(data.get(clientLinkKey)+""));
			
			if(AppCommonHelper.hasMenuPermission(BaseActivity.receiveMenuId,AppCommonHelper.PERM_VIEW)){
				TextView initReceAmt = (TextView)layout.findViewById(R.id.receAmt);

				// A receivable equal to the literal "-" is shown unformatted; any other value is
				// passed to FormatUtil.formatCurrency as text.
				initReceAmt.setText(data.get(receivablesKey).toString().equals("-") ? data.get(receivablesKey).toString() :
					FormatUtil.formatCurrency(data.get(receivablesKey)+""));
			}else{
				// Without view permission on the receive menu, the whole money block is hidden.
				layout.findViewById(R.id.ll_money).setVisibility(View.GONE);
			}
			
			TextView clientTelText = (TextView)layout.findViewById(R.id.clientTel);
			TextView clientTelTxtText = (TextView)layout.findViewById(R.id.clientTelTxt);
			TextView clientLink_Txt = (TextView)layout.findViewById(R.id.clientLinkTxt);
			TextView receAmtTxt = (TextView)layout.findViewById(R.id.receAmtTxt);
			clientTelText.setText(FormatUtil.orUnknown(data.get(clientTelKey)+""));
			// Captured only from a freshly inflated view and only once, so the saved colors come
			// from the layout rather than from a reused row that may already be gray.
			if(convertView == null && telLabelColors == null){
				telLabelColors = clientTelTxtText.getTextColors();
				linkLabelColors = clientLink_Txt.getTextColors();
				amtLabelColors = receAmtTxt.getTextColors();
			}
			
			ImageView disable_img = (ImageView)layout.findViewById(R.id.disable_img);
			
			TextView initReceAmt = (TextView)layout.findViewById(R.id.receAmt);

			// Parsed again with the same rule as above; this value drives the stopped styling
			// below.
			int isStop = 0;
			if(data.containsKey("IsStop")){
				if(FormatUtil.isValidText(data.get(isStopKey).toString())){
					isStop = Integer.parseInt(data.get(isStopKey)+"");
				}
			}

			// A stopped client gets every label and value in text_color_eight and shows the
			// disabled badge.
			if(isStop == 1)
			{
				disable_img.setImageResource(R.drawable.disabled_icon);
				disable_img.setVisibility(View.VISIBLE);
				clientLink_Txt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				clientTelTxtText.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				receAmtTxt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				clientTelText.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				initReceAmt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				clientNameText.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				clientLink.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				
			}
			else{
				// An active client's labels return to the captured layout colors and its values to
				// text_color_two.
				disable_img.setVisibility(View.INVISIBLE);
				clientTelTxtText.setTextColor(telLabelColors);
				clientLink_Txt.setTextColor(linkLabelColors);
				receAmtTxt.setTextColor(amtLabelColors);
				clientTelText.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				initReceAmt.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				clientNameText.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				clientLink.setTextColor(activity.getResources().getColor(R.color.text_color_two));
			}
				
		}
		catch(Exception e3){

		}
		return layout;
	}
}
