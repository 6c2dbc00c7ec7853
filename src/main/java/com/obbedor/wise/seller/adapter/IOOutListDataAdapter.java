/*
 * Renders stock-out records as list rows, with date header rows for records that carry the
 * BusinessData.PARAM_ShowHead key. getView fills an IOOutListViewHolder kept as the row's tag with
 * the prefixed stock-out number, an online-shop icon, the client name, the business description
 * and the branch/warehouse text. It then shows a disable icon and greys the row when WriteBack is
 * not "0". Each toggle sets both states because row views are recycled.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

/**
 * 出库单列表适配器
 */
public class IOOutListDataAdapter extends
		ArrayAdapter<Map<String, Object>> {
	/**
	 * Keys into each record map. IODate, IONo, BusiType, IOType, BusiNo, BranchName, WarehouseName
	 * and WriteBack are read with toString and must be present and non-null.
	 */
	public static String PARAM_IOId = "IOId";
	public static String PARAM_IONo = "IONo";
	public static String PARAM_IOState = "IOState";
	public static String PARAM_IODate = "IODate";
	public static String PARAM_BusiNo = "BusiNo";
	public static String PARAM_CRName = "CRName";
	public static String PARAM_CRType = "CRType";
	public static String PARAM_WarehouseName = "WarehouseName";
	public static String PARAM_BranchName = "BranchName";
	public static String PARAM_BusiType = "BusiType";
	public static String PARAM_WriteBack = "WriteBack";
	public static String PARAM_IOType = "IOType";
	public static String PARAM_LogisticCompany = "LogisticCompany";
	public static String PARAM_LogisticNo = "LogisticNo";
	public static String PARAM_Freight = "Freight";
	public static String PARAM_AccountName = "AccountName";
	/**
	 * Same object as the constructor's context; getView uses it for the colour resource lookups.
	 */
	Activity activity = null;
	public IOOutListDataAdapter(Activity context, List<Map<String, Object>> lists) {
		super(context, 0, lists);
		activity = context;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			Map<String, Object> recordValue = getItem(position);

			// Read before the header check, so header records need IODate too; it becomes the
			// header text.
			String title = recordValue.get(PARAM_IODate).toString();

			if(recordValue.containsKey(BusinessData.PARAM_ShowHead)) {
				// Header views get no tag, so a recycled header fails the tag test below and a new
				// item layout is inflated.
				convertView = ((Activity) this.getContext()).getLayoutInflater().inflate(R.layout.common_header,null);
				TextView name = (TextView) convertView.findViewById(R.id.Head_Name);
				name.setText(title);
				return convertView;
			}

			IOOutListViewHolder ioOutListViewHolder;
			if (convertView == null || convertView.getTag() == null) {
				convertView = ((Activity) this.getContext()).getLayoutInflater()
						.inflate(R.layout.io_out_list_item, null);
				ioOutListViewHolder = new IOOutListViewHolder(convertView);
				convertView.setTag(ioOutListViewHolder);
			} else {
				ioOutListViewHolder = (IOOutListViewHolder) convertView.getTag();
			}

			TextView busiNoText = ioOutListViewHolder.busiNoText;
			busiNoText.setText("出库单号:"+recordValue.get(PARAM_IONo).toString());
			ImageView busiType = ioOutListViewHolder.internetShopIcon;

			// The online-shop icon shows only when getProductType returns 51 and the
			// "OnlineOrderId" value is non-empty. With any other product type that key is never
			// read, so records without it still render.
			if(BusiUtil.getProductType() == 51){
				if(StringUtil.isStringNotEmpty(recordValue.get("OnlineOrderId").toString())){
					busiType.setVisibility(View.VISIBLE);
				}else{
					busiType.setVisibility(View.GONE);
				}
			}else{
				busiType.setVisibility(View.GONE);
			}

			TextView clientNameView = ioOutListViewHolder.clientNameText;
			// String.valueOf keeps a missing CRName from throwing; the contacts line is re-shown
			// in the true branch because a recycled row may have hidden it.
			if(StringUtil.isStringNotEmpty(String.valueOf(recordValue.get(PARAM_CRName)))) {
				clientNameView.setText(StringUtil.replaceNullStr(String.valueOf(recordValue.get(PARAM_CRName))));
				ioOutListViewHolder.contactsLayout.setVisibility(View.VISIBLE);
			} else {
				ioOutListViewHolder.contactsLayout.setVisibility(View.GONE);
			}

			String busi_type = recordValue.get(PARAM_BusiType).toString();
			String io_type = recordValue.get(PARAM_IOType).toString();
			TextView busiDescView = ioOutListViewHolder.busiDescText;
			busiDescView.setText(BusiUtil.getIODesc(io_type, busi_type) + ":" + recordValue.get(PARAM_BusiNo).toString());
			TextView warehouseBranchNameView = ioOutListViewHolder.warehouseBranchNameText;
			warehouseBranchNameView.setText(BusiUtil.getNowVersionStr(recordValue.get(PARAM_BranchName).toString(), recordValue.get(PARAM_WarehouseName).toString()));
			ImageView ImageView = ioOutListViewHolder.listIcon;
			// A trimmed WriteBack of "0" is the normal state. Any other value, such as "1", shows
			// the disable icon and sets the three text views to text_color_eight. Both branches
			// set the icon visibility and all three colours, so recycled rows never keep stale
			// state.
			String str = recordValue.get(PARAM_WriteBack).toString().trim();
			if (!"0".equals(str)){
				ImageView.setImageResource(R.drawable.disable_icon);
				ImageView.setVisibility(View.VISIBLE);
				clientNameView.setTextColor(activity.getResources()
						.getColor(R.color.text_color_eight));
				warehouseBranchNameView.setTextColor(activity.getResources()
						.getColor(R.color.text_color_eight));
				busiDescView.setTextColor(activity.getResources().getColor(
						R.color.text_color_eight));
			} else {
				ImageView.setVisibility(View.GONE);
				clientNameView.setTextColor(activity.getResources().getColor(
						R.color.text_color_one));
				warehouseBranchNameView.setTextColor(activity.getResources()
						.getColor(R.color.text_color_one));
				busiDescView.setTextColor(activity.getResources().getColor(
						R.color.text_color_one));
			}
		} catch (Exception e) {
			// An exception above, such as toString on a missing key, is only printed, and the view
			// is returned in whatever state it reached.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Caches the item's child views found at inflation, so recycled rows are rebound through the
	 * tag without new lookups.
	 */
	static class IOOutListViewHolder{
		TextView busiNoText;
		ImageView internetShopIcon;
		TextView busiDescText;
		TextView warehouseBranchNameText;
		TextView clientNameText;

		LinearLayout contactsLayout;
		ImageView listIcon;
		RelativeLayout listInfo;
		View rootView;

		IOOutListViewHolder(View v) {
			this.rootView = v;
			busiNoText = v.findViewById(R.id.busi_no);
			internetShopIcon = v.findViewById(R.id.internet_shop);
			busiDescText = v.findViewById(R.id.busi_desc);
			warehouseBranchNameText = v.findViewById(R.id.warehouse_branch_name);
			clientNameText = v.findViewById(R.id.clientName);
			contactsLayout = v.findViewById(R.id.ll_contacts);
			listIcon = v.findViewById(R.id.list_icon);
			listInfo = v.findViewById(R.id.list_info);
		}
	}
}
