/*
 * Renders stock-in records that have not yet been received as list rows, with date header rows for
 * records that carry the BusinessData.PARAM_ShowHead key. getView reuses an IONotInListViewHolder
 * stored as the row's tag and writes the client, business description and branch/warehouse text.
 * It shows a received icon when IOState is "2" and an unread marker driven by the optional HasRead
 * value. Each branch sets visibility explicitly because row views are recycled.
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
 * 未入库单列表适配器
 */
public class IONotInListDataAdapter extends ArrayAdapter<Map<String, Object>> {
	/**
	 * Keys into each record map. IODate, BusiType, IOType, BusiNo, BranchName, WarehouseName and
	 * IOState are read with toString and must be present and non-null.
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
	public static String PARAM_HasRead = "HasRead";

	Activity activity = null;
	public IONotInListDataAdapter(Activity context, List<Map<String, Object>> lists) {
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
				// Header views get no tag, so a recycled header fails the tag test below and a
				// fresh item layout is inflated.
				convertView = ((Activity) this.getContext()).getLayoutInflater().inflate(R.layout.common_header,null);
				TextView name = (TextView) convertView.findViewById(R.id.Head_Name);
				name.setText(title);
				return convertView;
			}

			IONotInListViewHolder traderGradeRateListViewHolder;
			if (convertView == null || convertView.getTag() == null) {
				convertView = ((Activity) this.getContext()).getLayoutInflater()
						.inflate(R.layout.io_not_in_list_item, null);
				traderGradeRateListViewHolder = new IONotInListViewHolder(convertView);
				convertView.setTag(traderGradeRateListViewHolder);
			} else {
				traderGradeRateListViewHolder = (IONotInListViewHolder) convertView.getTag();
			}

			TextView clientNameView = traderGradeRateListViewHolder.clientNameText;
			// String.valueOf lets a missing CRName pass without throwing, and the contacts line is
			// then shown or hidden to match.
			if(StringUtil.isStringNotEmpty(String.valueOf(recordValue.get(PARAM_CRName)))) {
				clientNameView.setText(StringUtil.replaceNullStr(String.valueOf(recordValue.get(PARAM_CRName))));
				traderGradeRateListViewHolder.contactsLayout.setVisibility(View.VISIBLE);
			} else {
				traderGradeRateListViewHolder.contactsLayout.setVisibility(View.GONE);
			}

			String busiType = recordValue.get(PARAM_BusiType).toString();
			String ioType = recordValue.get(PARAM_IOType).toString();
			TextView busiDescView = traderGradeRateListViewHolder.busiDescText;
			busiDescView.setText(BusiUtil.getIODesc(ioType, busiType) + ":"
					+ recordValue.get(PARAM_BusiNo).toString());
			TextView warehouseBranchNameView = traderGradeRateListViewHolder.warehouseBranchNameText;
			warehouseBranchNameView.setText(BusiUtil.getNowVersionStr(recordValue.get(PARAM_BranchName).toString(),
					recordValue.get(PARAM_WarehouseName).toString()));
			ImageView ImageView = traderGradeRateListViewHolder.listIcon;
			String str = recordValue.get(PARAM_IOState).toString();

			// Only an IOState of exactly "2" shows the has_io_in icon; any other value, such as
			// "1", hides it.
			if ("2".equals(str)) {
				ImageView.setImageResource(R.drawable.has_io_in);
				ImageView.setVisibility(View.VISIBLE);
			} else {
				ImageView.setVisibility(View.GONE);
			}

			// Without a HasRead key the unread marker is hidden. With one, Boolean.parseBoolean is
			// true only for "true" in any letter case. So "TRUE" hides the marker, while "1" or
			// "false" shows it.
			if(recordValue.containsKey(PARAM_HasRead)) {
				boolean hasRead = Boolean.parseBoolean(recordValue.get(PARAM_HasRead).toString());
				if(hasRead)
					traderGradeRateListViewHolder.notReadLayout.setVisibility(View.GONE);
				else
					traderGradeRateListViewHolder.notReadLayout.setVisibility(View.VISIBLE);
			} else {
				traderGradeRateListViewHolder.notReadLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// A failure above, such as toString on a missing key, is printed, and the view is
			// returned in whatever state it reached.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Holds the item's child views, looked up once when the layout is inflated and reused through
	 * the view tag.
	 */
	static class IONotInListViewHolder{
		TextView busiDescText;
		TextView warehouseBranchNameText;
		TextView clientNameText;

		LinearLayout notReadLayout;
		LinearLayout contactsLayout;
		ImageView listIcon;
		RelativeLayout listInfo;
		View rootView;

		IONotInListViewHolder(View v) {
			this.rootView = v;
			notReadLayout = v.findViewById(R.id.not_read);
			busiDescText = v.findViewById(R.id.busi_desc);
			warehouseBranchNameText = v.findViewById(R.id.warehouse_branch_name);
			clientNameText = v.findViewById(R.id.clientName);
			contactsLayout = v.findViewById(R.id.ll_contacts);
			listIcon = v.findViewById(R.id.list_icon);
			listInfo = v.findViewById(R.id.list_info);
		}
	}
}
