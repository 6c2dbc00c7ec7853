/*
 * Renders a list of write-off records held as key-value maps, some of which are section header
 * rows rather than records. Each getView call inflates a fresh row. A header row shows the
 * PARAM_WODate text in the shared header layout. A record row shows the client or supplier, the
 * record number and the formatted total, then picks its icon and text colors from the
 * PARAM_WriteBack flag. The PARAM_ constants are the map keys rows are read by, and only some of
 * them are read here.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class ClearanceListDataAdapter extends ArrayAdapter<Map<String, Object>> {

	public static String PARAM_WOId ="woid";       //核销单Id
	public static String PARAM_ContactId ="contactid";  //联系人Id
	public static String PARAM_SOBId ="sobid";           //账本ID
	public static String PARAM_WONo ="wono";       //核销单号
	public static String PARAM_ClientId ="clientid";       //客户Id
	public static String PARAM_ClientName ="clientname";     //客户名称
	public static String PARAM_SupplierId ="supplierid";   //供应商Id
	public static String PARAM_SupplierName ="suppliername";     //供应商名称
	public static String PARAM_SaleAmt ="saleamt";    //合计核销金额
	public static String PARAM_WODate ="wodatestr"; //核销日期
	public static String PARAM_WriteBack ="writeback"; //是否回传
	public static String PARAM_WOUserId ="wouserid"; //核销员Id
	public static String PARAM_CreateUserId ="createuserid"; //创建人Id
	public static String PARAM_BranchId ="branchid"; //机构Id
	public static String PARAM_WriteOff ="WriteOff";
	public static String PARAM_CreateUserName ="createusername"; //创建人
	public static String PARAM_CreateDate ="createdatestr"; //创建日期
	public static String PARAM_WOTypeStr ="wotypestr"; //核销类型
	public static String PARAM_WOUserName ="wousername"; //核销人名称
	public static String PARAM_WORemark ="woremark"; //核销备注信息
	public static String PARAM_WOType ="wotype"; //核销类型
	public static String PARAM_UpBillDetail ="upbilldetail"; //上游单据包含明细

	public static String PARAM_DownBillDetail="downbilldetail"; //下游单据包含明细

	public static String PARAM_BranchName ="branchname";		//机构名称

	/**
	 * Used only to look up color resources. It is the same object the constructor passes to the
	 * superclass as context, which getView casts back to Activity for its inflater.
	 */
	Activity activity = null;

	public ClearanceListDataAdapter(Activity activity,List<Map<String, Object>> objects) {
		super(activity, 0, objects);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so every call inflates a new row and nothing set on an
		// earlier row carries over.
		View v = null;
		try {
			Map<String, Object> map = getItem(position);
			// The date is read before the header check; a missing PARAM_WODate value reads as empty.
			String headName = StringUtil.replaceNullStr(String.valueOf(map.get(PARAM_WODate)), "");
			// A map counts as a header whenever the PARAM_ShowHead key is present, whatever its
			// value.
			if(map.containsKey(BusinessData.PARAM_ShowHead)){	//表示是标题
				v = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.common_header, null);
				((TextView)v.findViewById(R.id.Head_Name)).setText(headName);
			}else{
				v = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.clearance_list_item, null);

				TextView tv_clientname = (TextView)v.findViewById(R.id.clientName);

				String clientName = String.valueOf(map.get(PARAM_ClientName));

				TextView tv_suppliername = (TextView)v.findViewById(R.id.supplierName);
				String supplierName = String.valueOf(map.get(PARAM_SupplierName));

				// With a client name, the first line shows the client and the second line shows
				// the supplier if there is one. Without a client, the supplier moves to the first
				// line under the supplier label, and the second line keeps whatever the layout
				// defines.
				if(StringUtil.isStringNotEmpty(clientName)){
					tv_clientname.setText("客户:"+StringUtil.replaceNullStr(clientName));

					if(StringUtil.isStringNotEmpty(supplierName)){

						tv_suppliername.setText("供应商:"+ StringUtil.replaceNullStr(supplierName,""));
					}
				}else{
					tv_clientname.setText("供应商:"+ StringUtil.replaceNullStr(supplierName,""));
				}

				TextView  tv_wono = (TextView)v.findViewById(R.id.woNo);
				tv_wono.setText(StringUtil.replaceNullStr(String.valueOf(map.get(PARAM_WONo))));

				String saleAmt = String.valueOf(map.get(PARAM_SaleAmt));

				TextView tv_saleamt = (TextView)v.findViewById(R.id.saleAmt);
				// The raw amount text is formatted by parseMoneySplitView to
				// BaseActivity.MoneyDecimalDigits places.
				tv_saleamt.setText("合计核销："+StringUtil.parseMoneySplitView(saleAmt,BaseActivity.MoneyDecimalDigits));

				ImageView list_image = (ImageView)v.findViewById(R.id.list_icon);
				String is_invalid = String.valueOf(map.get(PARAM_WriteBack));
				// Only the exact text "0" counts as not written back. A missing key yields
				// String.valueOf(null), the text "null", so such a record also gets the disable
				// icon and text_color_eight on all four fields.
				if(!("0").equals(is_invalid)){
					list_image.setImageResource(R.drawable.disable_icon);
					list_image.setVisibility(View.VISIBLE);

					tv_clientname.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					tv_wono.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					tv_saleamt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					tv_suppliername.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				}else {
					tv_clientname.setTextColor(activity.getResources().getColor(R.color.text_color_two));
					tv_wono.setTextColor(activity.getResources().getColor(R.color.text_color_two));
					tv_saleamt.setTextColor(activity.getResources().getColor(R.color.text_color_six));
					tv_suppliername.setTextColor(activity.getResources().getColor(R.color.text_color_one));
				}

			}
		} catch (Exception e) {
			// Failures are printed and swallowed. If nothing was inflated yet, a blank View is
			// returned so the list still receives a row.
			e.printStackTrace();
			if (v == null) {
				v = new View(getContext());
			}
		}
		return v;
	}
}
