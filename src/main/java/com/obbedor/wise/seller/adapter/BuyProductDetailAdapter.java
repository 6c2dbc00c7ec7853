/*
 * Binds rows of a purchase and return detail list, where each row is a string map. A row holding
 * JsonKeys.showHeadKey becomes a date header showing its businessdate; every other row shows
 * document number, supplier, quantity with unit, and amount. Purchase or return labels follow
 * businesstype, and rows whose writeback is set are greyed and flagged. Quantity formatting also
 * reads the static IsDecimal flag of BuyProductDetailListActivity. The branch line reads the
 * product type, the login session and the showContact flag given at construction, so those must be
 * set before the list is bound.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.JsonKeys;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.report.buy.BuyProductDetailListActivity;

import java.util.List;
import java.util.Map;

public class BuyProductDetailAdapter extends
		ArrayAdapter<Map<String, String>> {
	
	/**
	 * Map keys the row data is read with; they are public static so other classes can use the same
	 * names.
	 */
	public static String writeBackKey = "writeback";
	public static String productUnitNameKey = "productunitname";
	public static String buyCountKey = "buycount_mobile";
	public static String businessNoKey = "businessno";
	public static String businessIdKey = "businessid";
	public static String businessDateKey = "businessdate";
	public static String buyAmtKey = "buyamt_mobile";
	public static String businessTypeKey = "businesstype";
	public static String supplierNameKey = "suppliername";
	public static String branchNameKey = "branchname";

	Activity activity = null;
	AsyncImageLoader helper = null;
	/**
	 * Third condition for showing the branch-name line; it is fixed at construction.
	 */
	boolean showContact = false;

	public BuyProductDetailAdapter(Activity context,List<Map<String, String>> list, boolean showContact) {
		super(context, 0, list);
		activity = context;
		helper = new AsyncImageLoader(activity);
		this.showContact = showContact;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, String> map = getItem(position);
		View v = null;
		try {
			// businessdate is read before the header test, so item rows need it too; a header row
			// shows this value unchanged.
			String headName = map.get(businessDateKey).toString();

			// date header row
			if (map.containsKey(JsonKeys.showHeadKey)) {
				// A fresh layout is inflated on every call and convertView is not reused, so each
				// row starts from its layout's default colours and visibilities.
				v = ((Activity) getContext()).getLayoutInflater().inflate(
						R.layout.common_header, null);
				TextView tv = (TextView) v.findViewById(R.id.Head_Name);
				tv.setText(headName);
			} else {
				v = ((Activity) getContext()).getLayoutInflater().inflate(
						R.layout.buy_product_detail_list_item, null);
				TextView tvBusiNo = (TextView) v.findViewById(R.id.busi_no);
				TextView tvContactNameLabel = (TextView) v.findViewById(R.id.supplier_name_label);
				TextView tvContactName = (TextView) v.findViewById(R.id.supplier_name);
				TextView tvBusiAmt_label = (TextView) v.findViewById(R.id.count_lablel);
				TextView tvBusiAmt = (TextView) v.findViewById(R.id.buy_count);
				TextView tvBusiMoney_label = (TextView) v.findViewById(R.id.amt_label);
				TextView tvBusiMoney = (TextView) v.findViewById(R.id.buy_amt);
				ImageView disableImageView = (ImageView)v.findViewById(R.id.disable_img);
				TextView tvContactNameBranch= (TextView) v.findViewById(R.id.contact_name);
				LinearLayout contact_name_ll = (LinearLayout) v.findViewById(R.id.contact_name_ll);
				TextView label_tv  = (TextView) v.findViewById(R.id.contact_name_label);

				String writeBack = AppCommonHelper.getMapString(map, writeBackKey);
				String formNo = AppCommonHelper.getMapString(map, businessNoKey);
				String contactName = AppCommonHelper.getMapString(map, supplierNameKey);
				String busiamt = AppCommonHelper.getMapString(map, buyCountKey);
				busiamt = FormatUtil.trimTrailingZeroDecimal(busiamt);
				String busiMoney = AppCommonHelper.getMapString(map, buyAmtKey);
				String unit = AppCommonHelper.getMapString(map, productUnitNameKey);

				String businesstype = AppCommonHelper.getMapString(map, businessTypeKey);

				String branchName= AppCommonHelper.getMapString(map, branchNameKey);

				// The quantity is trimmed first; when the shared IsDecimal flag is "1" it is
				// parsed again and rendered with formatTwoDecimals, otherwise the trimmed text is
				// shown as is.
				if("1".equals(BuyProductDetailListActivity.IsDecimal)){
					double b = FormatUtil.parseDoubleSafe(busiamt);
					busiamt = FormatUtil.formatTwoDecimals(b);
				}

				tvBusiNo.setText(formNo);
				tvContactName.setText(contactName);
				// The unit name is appended with no separator, so a busiamt of "5" and a unit of
				// "kg" show as "5kg".
				tvBusiAmt.setText(busiamt + unit);
				tvBusiMoney.setText(FormatUtil.formatCurrencyYen(busiMoney));
				// Only businesstype "1" gets the purchase labels for quantity and amount; every
				// other value, including an empty one, gets the return labels.
				if("1".equals(businesstype)){
					tvBusiAmt_label.setText("进货量：");
					tvBusiMoney_label.setText("进货额：");
				}else{
					tvBusiAmt_label.setText("退货量：");
					tvBusiMoney_label.setText("退货额：");
				}

				//多分支
				if (AppCommonHelper.getProductType()==1  && LoginSession.getInstance().isSysBranch()&&showContact) {
					contact_name_ll.setVisibility(View.VISIBLE);
					tvContactNameBranch.setText(branchName);
				} else {
					contact_name_ll.setVisibility(View.GONE);
				}

				// A writeback that is neither "0" nor empty marks the row: the disable icon is
				// shown and every text is greyed with text_color_eight. This branch wins over
				// businesstype, so a written-back return shows the disable icon, not the return
				// icon.
				if (!"0".equals(writeBack) && !FormatUtil.isEmpty(writeBack)) {
					disableImageView.setImageResource(R.drawable.disable_icon);
					disableImageView.setVisibility(View.VISIBLE);
					tvBusiNo.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					tvContactNameLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					tvContactName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					tvBusiAmt_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					tvBusiAmt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					label_tv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					tvContactNameBranch.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					tvBusiMoney_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					tvBusiMoney.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				} else {
					// Unmarked rows: type "1" hides the icon, type "2" shows the return icon, and
					// any other type leaves the icon as the layout defines it. Example: writeback
					// "0" with businesstype "2" gives the return icon with normal colours.
					if("1".equals(businesstype)){
						disableImageView.setVisibility(View.GONE);
					}else if("2".equals(businesstype)){
						disableImageView.setImageResource(R.drawable.return_icon);
						disableImageView.setVisibility(View.VISIBLE);
					}
					tvBusiNo.setTextColor(activity.getResources().getColor(R.color.text_color_two));
					tvContactNameLabel.setTextColor(activity.getResources().getColor(R.color.text_color_three));
					tvContactName.setTextColor(activity.getResources().getColor(R.color.text_color_two));
					tvBusiAmt_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
					tvBusiAmt.setTextColor(activity.getResources().getColor(R.color.text_color_two));
					label_tv.setTextColor(activity.getResources().getColor(R.color.text_color_three));
					tvContactNameBranch.setTextColor(activity.getResources().getColor(R.color.text_color_two));
					tvBusiMoney_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
					tvBusiMoney.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}
}
