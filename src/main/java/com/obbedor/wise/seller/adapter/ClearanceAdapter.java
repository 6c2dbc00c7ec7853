/*
 * Binds clearance list rows from string maps. A row with JsonKeys.showHeadKey becomes a date
 * header from wodatestr; the others show client and/or supplier, the document number and a
 * currency-formatted saleamt. Values are read with String.valueOf, so an absent key arrives as the
 * text "null" and is then passed to the FormatUtil helpers. Rows whose writeback is not exactly
 * "0" are greyed with a disable icon, and failures before inflation fall back to a blank View.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.JsonKeys;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class ClearanceAdapter extends ArrayAdapter<Map<String, String>> {

	/**
	 * Map keys for clearance rows; getView reads only wodatestr, clientname, suppliername, wono,
	 * saleamt and writeback.
	 */
	public static String woIdKey = "woid";
	public static String contactIdKey = "contactid";
	public static String sobIdKey = "sobid";
	public static String woNoKey = "wono";
	public static String clientIdKey = "clientid";
	public static String clientNameKey = "clientname";
	public static String supplierIdKey = "supplierid";
	public static String supplierNameKey = "suppliername";

	public static String saleAmtKey = "saleamt";

	public static String woDateKey = "wodatestr";
	public static String writeBackKey = "writeback";
	public static String woUserIdKey = "wouserid";
	public static String createUserIdKey = "createuserid";
	public static String branchIdKey = "branchid";
	public static String writeOffKey = "WriteOff";
	public static String createUserNameKey = "createusername";
	public static String createDateKey = "createdatestr";
	public static String woTypeStrKey = "wotypestr";
	public static String woUserNameKey = "wousername";
	public static String woRemarkKey = "woremark";
	public static String woTypeKey = "wotype";
	public static String upBillDetailKey = "upbilldetail";
	public static String downBillDetailKey = "downbilldetail";
	public static String branchNameKey = "branchname";
		
	Activity activity = null;

	public ClearanceAdapter(Activity context, List<Map<String, String>> list) {
		super(context, 0, list);
		activity = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		try {
			Map<String, String> map = getItem(position);

			// Read before the header test; a missing wodatestr value gives an empty header text.
			String headName = FormatUtil.orDefault(String.valueOf(map.get(woDateKey)), "");

			// date header row
			if (map.containsKey(JsonKeys.showHeadKey)) {

				v = ((Activity) getContext()).getLayoutInflater().inflate(
						R.layout.common_header, null);
				TextView tv = (TextView) v.findViewById(R.id.Head_Name);
				tv.setText(headName);
			} else {
				v = ((Activity) getContext()).getLayoutInflater().inflate(
						R.layout.clearance_list_item, null);
				TextView tv = (TextView) v.findViewById(R.id.clientName);
				String clientName = String.valueOf(map.get(clientNameKey));
			
				TextView tvSupplierName = (TextView) v.findViewById(R.id.supplierName);
				String supplierName= String.valueOf(map.get(supplierNameKey));

				// With a valid client name, the first line shows the client, and the supplier line
				// is filled only if the supplier name is valid too. Without one, the supplier
				// moves to the first line and the second line keeps its layout text. Example: a
				// clientName failing isValidText with supplierName "S" gives "供应商:S" on the first
				// line.
				if(FormatUtil.isValidText(clientName)){
					tv.setText("客户:"+FormatUtil.orUnknown(clientName));
					if(FormatUtil.isValidText(supplierName)){
						tvSupplierName.setText("供应商:"+ FormatUtil.orDefault(supplierName,""));
					}
				}else{
					tv.setText("供应商:"+FormatUtil.orDefault(supplierName,""));
				}

				TextView tvNo = (TextView) v.findViewById(R.id.woNo);
				tvNo.setText(FormatUtil.orUnknown(String.valueOf(map
						.get(woNoKey))));

				String saleamt = String.valueOf(map.get(saleAmtKey));
				TextView tvSaleAmt = (TextView) v.findViewById(R.id.saleAmt);
				tvSaleAmt.setText(FormatUtil.formatCurrency(saleamt));

				ImageView iv = (ImageView) v.findViewById(R.id.list_icon);


				// Only the exact text "0" counts as not written back. A missing writeback becomes
				// "null" through String.valueOf and so greys the row; unlike the other adapters,
				// an empty string is greyed too.
				if (!"0".equals(String.valueOf(map.get(writeBackKey)))) {
					iv.setImageResource(R.drawable.disable_icon);
					iv.setVisibility(View.VISIBLE);
					tv.setTextColor(activity.getResources().getColor(
							R.color.text_color_eight));
					tvNo.setTextColor(activity.getResources().getColor(
							R.color.text_color_eight));

					tvSaleAmt.setTextColor(activity.getResources().getColor(
							R.color.text_color_eight));

					tvSupplierName.setTextColor(activity.getResources().getColor(
							R.color.text_color_eight));
				} else {
					// Normal rows use a different colour per field (two, six, one) and leave
					// list_icon as the layout defines it.
					tv.setTextColor(activity.getResources().getColor(
							R.color.text_color_two));
					tvNo.setTextColor(activity.getResources().getColor(
							R.color.text_color_two));

					tvSaleAmt.setTextColor(activity.getResources().getColor(
							R.color.text_color_six));

					tvSupplierName.setTextColor(activity.getResources().getColor(
							R.color.text_color_one));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			// A blank View is returned when the failure came before inflation; a later failure
			// returns the partly bound row.
			if (v == null) {
				v = new View(getContext());
			}
		}
		return v;
	}
}
