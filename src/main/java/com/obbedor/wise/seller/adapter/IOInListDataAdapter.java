/*
 * Renders each stock-in record map as one list row, or as a date header row when the record has
 * the BusinessData.PARAM_ShowHead key. getView reads the record through the PARAM_ key constants
 * and fills a cached InListViewHolder kept as the row view's tag. It then switches text, colours
 * and icons by the record's values. Rows are recycled, so every branch sets both visibility and
 * colour and no state carries over from an earlier record. Inside MultiLabelPrintActivity the row
 * shows the product summary instead of the business description.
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
import com.obbedor.wise.seller.labelprint.MultiLabelPrintActivity;

import java.util.List;
import java.util.Map;

/**
 * 入库单列表适配器
 */
public class IOInListDataAdapter extends ArrayAdapter<Map<String, Object>> {
	/**
	 * Keys into each record map. getView calls toString on IODate, IONo, BusiType, IOType, BusiNo,
	 * WarehouseName and WriteBack, so those values must be present and non-null, or filling stops
	 * at that key.
	 */
	public static String PARAM_IOId = "IOId";
	public static String PARAM_IONo = "IONo";
	public static String PARAM_IOState = "IOState";
	public static String PARAM_IODate = "IODate";
	public static String PARAM_BusiNo = "BusiNo";
	public static String PARAM_CRName = "CRName";
	public static String PARAM_CRType = "CRType";
	public static String PARAM_WarehouseId = "WarehouseId";
	public static String PARAM_WarehouseName = "WarehouseName";
	public static String PARAM_BranchName = "BranchName";
	public static String PARAM_BusiType = "BusiType";
	public static String PARAM_WriteBack = "WriteBack";
	public static String PARAM_IOType = "IOType";
	public static String PARAM_UnitId = "UnitId";
	public static String PARAM_UnitName = "UnitName";
	public static String PARAM_IsDecimal = "IsDecimal";
	public static String PARAM_ProductName = "ProductName";
	public static String PARAM_ProductId = "ProductId";
	public static String PARAM_ProductForm = "ProductForm";
	public static String PARAM_ProductImg = "ProductImg";
	public static String PARAM_PropertyList = "PropertyList";

	public static String PARAM_Id = "Id";
	public static String PARAM_BusiDetailId = "BusiDetailId";
	public static String PARAM_IOCount = "IOCount";
	public static String PARAM_IONCount = "IONCount";
	public static String PARAM_IOYCount = "IOYCount";
	public static String PARAM_IORemark = "IORemark";
	public static String PARAM_BusiDate = "BusiDate";
	public static String PARAM_SNManage = "SNManage";
	public static String PARAM_DetailList = "DetailList";
	public static String PARAM_ProductList = "ProductList";
	public static String PARAM_CreateUserName = "CreateUserName";
	public static String PARAM_IOUserName = "IOUserName";
	public static String PARAM_IOUser = "IOUser";
	public static String PARAM_CreateDate = "CreateDate";
	public static String PARAM_BranchId = "BranchId";
	public static String PARAM_CRId = "CRId";
	public static String PARAM_SNList = "SNList";
	public static String PARAM_BillNo = "BillNo";
	public static String PARAM_RelateIOId = "RelateIOId";
	public static String PARAM_IsBuyReturn = "IsBuyReturn";
	public static String PARAM_IsSaleReturn = "IsSaleReturn";
	public static String PARAM_RelateHasDetailIOId = "RelateHasDetailIOId";
	public static String PARAM_ReceDate="ReceDate";
	public static String PARAM_ReceAddress="ReceAddress";
	public static String PARAM_ClientLink="ClientLink";
	public static String PARAM_ClientTel="ClientTel";

	public static String PARAM_CurStoreCount = "CurStoreCount";
	/**
	 * Same object as the constructor's context, kept typed as Activity for the colour lookups and
	 * the MultiLabelPrintActivity check in getView.
	 */
	Activity activity = null;
	public IOInListDataAdapter(Activity context, List<Map<String, Object>> lists) {
		// Resource id 0 is passed because getView inflates its own layouts and never uses the
		// ArrayAdapter default view.
		super(context, 0, lists);
		this.activity = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			Map<String, Object> recordValue = getItem(position);

			// IODate is read before the header check, so every record needs it, header or not; for
			// header records it becomes the header text.
			String title = recordValue.get(PARAM_IODate).toString();

			if(recordValue.containsKey(BusinessData.PARAM_ShowHead)) {
				// Header rows are inflated fresh each time and get no tag. When such a view comes
				// back as convertView for a normal row, the null-tag test below inflates a proper
				// item layout instead of casting a missing holder.
				convertView = ((Activity) this.getContext()).getLayoutInflater().inflate(R.layout.common_header,null);
				TextView name = (TextView) convertView.findViewById(R.id.Head_Name);
				name.setText(title);
				return convertView;
			}

			InListViewHolder inListViewHolder;
			if (convertView == null || convertView.getTag() == null) {
				convertView = ((Activity) this.getContext()).getLayoutInflater().inflate(R.layout.io_in_list_item, null);
				inListViewHolder = new InListViewHolder(convertView);
				convertView.setTag(inListViewHolder);
			} else {
				inListViewHolder = (InListViewHolder) convertView.getTag();
			}

			TextView busiNoView = inListViewHolder.busiNoText;
			busiNoView.setText("入库单号:" + recordValue.get(PARAM_IONo).toString());
			TextView clientNameView = inListViewHolder.clientNameText;
			// String.valueOf keeps a missing CRName from throwing. The contacts line is shown
			// again in the true branch because a recycled row may have hidden it.
			if(StringUtil.isStringNotEmpty(String.valueOf(recordValue.get(PARAM_CRName)))) {
				clientNameView.setText(StringUtil.replaceNullStr(String.valueOf(recordValue.get(PARAM_CRName))));
				inListViewHolder.contactsLayout.setVisibility(View.VISIBLE);
			} else {
				inListViewHolder.contactsLayout.setVisibility(View.GONE);
			}

			String busiType = recordValue.get(PARAM_BusiType).toString();
			String ioType = recordValue.get(PARAM_IOType).toString();

			TextView busiDescView = inListViewHolder.busiDescText;
			busiDescView.setText(BusiUtil.getIODesc(ioType, busiType) + ":"
					+ recordValue.get(PARAM_BusiNo).toString());// 根据业务类型和出入库类型显示出入库单业务和单号
			TextView warehouseBranchNameView = inListViewHolder.warehouseBranchNameText;
			// BranchName goes through String.valueOf and may be absent, while WarehouseName uses
			// toString and must be present.
			warehouseBranchNameView.setText(BusiUtil.getNowVersionStr(String
							.valueOf(recordValue.get(PARAM_BranchName)),
					recordValue.get(PARAM_WarehouseName).toString()));

			ImageView ImageView = inListViewHolder.listIcon;
			// A trimmed WriteBack of "0" takes the normal path. Any other value, for example "1",
			// shows the disable icon and sets the three text views to text_color_eight. Both
			// branches set the icon visibility and all three colours, so a recycled row never
			// keeps the other state.
			String str = recordValue.get(PARAM_WriteBack).toString().trim();
			if (!"0".equals(str)) {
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
			// On the label print screen, the plain IONo replaces the prefixed number set above and
			// the description is hidden. The StrProductName value, which must then be present,
			// fills the product line. On other screens the product line is hidden and the
			// description is shown.
			if(activity instanceof MultiLabelPrintActivity) {
				busiNoView.setText(recordValue.get(PARAM_IONo).toString());
				inListViewHolder.busiDescText.setVisibility(View.GONE);
				inListViewHolder.productLayout.setVisibility(View.VISIBLE);
				String productStr = recordValue.get("StrProductName").toString();
				TextView productStrView = inListViewHolder.productStrText;
				productStrView.setText(productStr);
			} else {
				inListViewHolder.busiDescText.setVisibility(View.VISIBLE);
				inListViewHolder.productLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// An exception anywhere above, such as toString on a missing key, is only printed, and
			// the view is returned in whatever state it reached.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Caches the child views found once per inflated item layout, so rebinding a recycled row
	 * skips the findViewById lookups.
	 */
	static class InListViewHolder{
		TextView busiNoText;
		TextView busiDescText;
		TextView warehouseBranchNameText;
		TextView clientNameText;
		TextView productStrText;

		LinearLayout contactsLayout;
		LinearLayout productLayout;
		ImageView listIcon;
		RelativeLayout listInfo;
		View rootView;

		InListViewHolder(View v) {
			this.rootView = v;
			busiNoText = v.findViewById(R.id.busi_no);
			busiDescText = v.findViewById(R.id.busi_desc);
			warehouseBranchNameText = v.findViewById(R.id.warehouse_branch_name);
			clientNameText = v.findViewById(R.id.clientName);
			contactsLayout = v.findViewById(R.id.ll_contacts);
			productStrText = v.findViewById(R.id.productstr);
			productLayout = v.findViewById(R.id.ll_product);
			listIcon = v.findViewById(R.id.list_icon);
			listInfo = v.findViewById(R.id.list_info);
		}
	}
}
