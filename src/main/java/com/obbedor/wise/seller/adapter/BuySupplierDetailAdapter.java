/*
 * Binds a supplier's purchase and return documents, one string map per row. A row containing
 * JsonKeys.showHeadKey becomes a date header; the others show document number, product name and
 * amount. Labels and the status icon follow businesstype, and rows with a set writeback are greyed
 * with a disable icon. The catch block substitutes a blank View, so the list always receives a
 * non-null view from this adapter.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.JsonKeys;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class BuySupplierDetailAdapter extends
		ArrayAdapter<Map<String, String>> {
	
	public static String writeBackKey = "writeback";
	public static String productNameKey = "productname";
	public static String buyAmtKey = "buyamt_mobile";
	public static String businessIdKey = "businessid";
	public static String businessDateKey = "businessdate";
	public static String businessNoKey = "businessno";
	public static String businessTypeKey = "businesstype";
	
	Activity activity = null;
	AsyncImageLoader helper = null;

	public BuySupplierDetailAdapter(Activity context,List<Map<String, String>> list) {
		super(context, 0, list);
		activity = context;
		helper = new AsyncImageLoader(activity);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, String> map = getItem(position);
		View v = null;
		try {
			// Item rows need businessdate too, because it is read before the header test; a
			// missing one makes getView return an empty row.
			String headName = map.get(businessDateKey).toString();
			
			// date header row
			if (map.containsKey(JsonKeys.showHeadKey)) {
				v = ((Activity) getContext()).getLayoutInflater().inflate(
						R.layout.common_header, null);
				TextView tv = (TextView) v.findViewById(R.id.Head_Name);
				tv.setText(headName);
			} else {
				// Each item row inflates its own view and convertView is not reused, so row state
				// never carries over between positions.
				v = ((Activity) getContext()).getLayoutInflater().inflate(
						R.layout.buy_supplier_detail_list_item, null);
				TextView tvBusiNo = (TextView) v.findViewById(R.id.busi_no);
				TextView tvContactNameLabel = (TextView) v.findViewById(R.id.product_name_label);
				TextView tvContactName = (TextView) v.findViewById(R.id.product_name);
				TextView tvBusiAmt_label = (TextView) v.findViewById(R.id.buy_amt_lablel);
				TextView tvBusiAmt = (TextView) v.findViewById(R.id.buy_amt);

				String writeBack = AppCommonHelper.getMapString(map, writeBackKey);
				String formNo = AppCommonHelper.getMapString(map, businessNoKey);
				String productName = AppCommonHelper.getMapString(map, productNameKey);
				String buyAmt = AppCommonHelper.getMapString(map, buyAmtKey);
				String businesstype = AppCommonHelper.getMapString(map, businessTypeKey);

				tvBusiNo.setText(formNo);
				// Type "1" gets purchase labels for product and amount; any other value gets
				// return labels.
				if("1".equals(businesstype)){
					tvContactNameLabel.setText("进货商品：");
					tvBusiAmt_label.setText("进货额：");
				}else{
					tvContactNameLabel.setText("退货商品：");
					tvBusiAmt_label.setText("退货额：");
				}
				tvContactName.setText(productName);
				// The amount is passed to formatCurrencyYen as the raw buyamt_mobile string; no
				// decimal handling is applied here.
				tvBusiAmt.setText(FormatUtil.formatCurrencyYen(buyAmt));

				ImageView disableImageView = (ImageView) v.findViewById(R.id.disable_img);
				// A writeback that is neither "0" nor empty greys all five texts and shows the
				// disable icon, overriding the type icon. Otherwise type "1" hides the icon and
				// every other type shows the return icon, so businesstype "2" and "" both show it.
				if (!"0".equals(writeBack) && !FormatUtil.isEmpty(writeBack)) {
					disableImageView.setImageResource(R.drawable.disable_icon);
					disableImageView.setVisibility(View.VISIBLE);
					tvBusiNo.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					tvContactNameLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					tvContactName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					tvBusiAmt_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					tvBusiAmt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				} else {
					if("1".equals(businesstype)){
						disableImageView.setVisibility(View.GONE);
					}else{
						disableImageView.setImageResource(R.drawable.return_icon);
						disableImageView.setVisibility(View.VISIBLE);
					}
					// Unflagged rows use text_color_two for values and text_color_three for
					// labels.
					tvBusiNo.setTextColor(activity.getResources().getColor(R.color.text_color_two));
					tvContactNameLabel.setTextColor(activity.getResources().getColor(R.color.text_color_three));
					tvContactName.setTextColor(activity.getResources().getColor(R.color.text_color_two));
					tvBusiAmt_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
					tvBusiAmt.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
			// v is replaced only when the failure came before inflation; a failure after it
			// returns the partly bound row.
			if (v == null) {
				v = new View(getContext());
			}
		}
		return v;
	}
}
