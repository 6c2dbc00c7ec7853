/*
 * Renders a list of arrears records, each a Map read through the static key names, into one of
 * three row layouts. getView picks the layout per item: a header row when the map carries
 * JsonKeys.showHeadKey, an offset row when it holds "OffsetAmt", and otherwise a detail row. The
 * detail row shows the bill code and amounts formatted as currency. The business type value "1",
 * "4" or "7" changes its labels and which sections show. The write-off section is hidden unless
 * the login session has write-off switched on.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.JsonKeys;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

/**
 * 欠款列表
 *
 */
public class OverdueListAdapter extends ArrayAdapter {

	/**
	 * Map keys read from each item; they are public static so callers can build or read item maps
	 * with the same names.
	 */
	public static String dateStringKey = "businessdatestring";
	public static String typeKey = "businesstype";
	public static String businessCodeKey = "businesscode";
	public static String arrearsKey = "currentarrears";
	public static String paymentKey = "payment";
	public static String favAmtKey = "favamt";
	public static String thisWriteOffAmtKey = "thiswoamt";
	public static String receivablesKey = "receivables";
	public static String businessIdKey = "businessid";
	public static String businessUserIdKey = "businessuserid";
	public static String writeBackKey = "writeback";
	public static String branchIdKey = "branchid";//门店id
	
	
	private List items = null;
	private Activity activity = null;
	
	public OverdueListAdapter(Activity context,List objects) {
		super(context, 0, objects);
		activity = context;
		items = objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row for the item's kind; convertView is not reused.
		View view = null;
		try{
			Map map = (Map)getItem(position);
			// The date is read before the layout is chosen, so every item is expected to carry a
			// date value.
			String dateStr = map.get(dateStringKey).toString();
			if(map.containsKey(JsonKeys.showHeadKey)){
				view = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.common_has_default_header, null);
				// Type "1" marks an opening-balance entry, so its header shows that label instead
				// of the date.
				if(map.get(typeKey).toString().equals("1"))//期初
					dateStr = "期初";
				TextView tvHeadName = (TextView)view.findViewById(R.id.Head_Name);
				tvHeadName.setText(dateStr);
			}else if(map.containsKey("OffsetAmt")){
				view = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.overdue_list_item_offset,null);

				TextView tvOffsetAmt = (TextView)view.findViewById(R.id.tv_amt);
				tvOffsetAmt.setText(AppCommonHelper.getMapString(map,"OffsetAmt"));
			}else{
				view = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.overdue_list_item,null);
				
				TextView tvBillNo = (TextView)view.findViewById(R.id.tv_bill_no);
				tvBillNo.setText(AppCommonHelper.getMapString(map,businessCodeKey));
				
				TextView tvYsqk = (TextView)view.findViewById(R.id.tv_ysqk);
				tvYsqk.setText(FormatUtil.formatCurrency(AppCommonHelper.getMapString(map,arrearsKey)));
				
				TextView tvYdqk = (TextView)view.findViewById(R.id.tv_ydqk);
				tvYdqk.setText(FormatUtil.formatCurrency(AppCommonHelper.getMapString(map,receivablesKey)));
				
				TextView tvYhx = (TextView)view.findViewById(R.id.tv_yhx);
				tvYhx.setText(FormatUtil.formatCurrency(AppCommonHelper.getMapString(map,thisWriteOffAmtKey)));
				
				TextView tvFav = (TextView)view.findViewById(R.id.tv_fav);
				tvFav.setText(FormatUtil.formatCurrency(AppCommonHelper.getMapString(map,favAmtKey)));
				
				// The write-off line stays only when the session reports write-off as open.
				if(!LoginSession.getInstance().isOpenWriteOff()){
					view.findViewById(R.id.ll_yhx).setVisibility(View.GONE);
				}
				
				// Type "1" replaces the bill code with the opening-arrears label and hides the
				// arrow. Type "7" reveals the discount section.
				if(map.get(typeKey).toString().equals("1")){//期初
					TextView tvBusinessName = (TextView)view.findViewById(R.id.tv_bill_no);
					tvBusinessName.setText("期初欠款");
					view.findViewById(R.id.iv_right_arrow).setVisibility(View.GONE);
				}else if(map.get(typeKey).toString().equals("7")){
					view.findViewById(R.id.ll_fav).setVisibility(View.VISIBLE);
				}else if(map.get(typeKey).toString().equals("4")){//收款单
					tvYdqk = (TextView)view.findViewById(R.id.tv_ydqk_label);
					tvYdqk.setText("收款：");
					tvYdqk = (TextView)view.findViewById(R.id.tv_ydqk);
					tvYdqk.setText(FormatUtil.formatCurrency(AppCommonHelper.getMapString(map,paymentKey)));
					view.findViewById(R.id.ll_fav).setVisibility(View.VISIBLE);
				}
			}
		}catch(Exception ex){}
		
		return view;
	}
}
