/*
 * Renders stock-out bill rows as date header rows for maps carrying JsonKeys.showHeadKey, and as
 * bill item rows otherwise. Item rows show the bill number, contact, bill type with business
 * number, branch and warehouse, and are greyed by write-back. Binding failures are logged and
 * answered with a fresh item layout.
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

/***
 * 类说明 adapter
 */
public class IoOutListAdapter extends ArrayAdapter{

    /**
     * getView reads IODate, IONo, CRName, BusiType, IOType, BusiNo, BranchName, WarehouseName and
     * WriteBack from these keys.
     */
    public static String ioIdKey = "IOId";
    public static String ioNoKey = "IONo";
    public static String ioStateKey = "IOState";
    public static String ioDateKey = "IODate";
    public static String busiNoKey = "BusiNo";
    public static String crNameKey = "CRName";
    public static String crTypeKey = "CRType";
    public static String warehouseNameKey = "WarehouseName";
    public static String branchNameKey = "BranchName";
    public static String busiTypeKey = "BusiType";
    public static String writeBackKey = "WriteBack";
    public static String ioTypeKey = "IOType";
    public static String logisticCompanyKey = "LogisticCompany";
    public static String logisticNoKey = "LogisticNo";
    public static String freightKey = "Freight";
    public static String accountNameKey = "AccountName";
	/**
	 * Used only for colour lookups; it is also the context handed to ArrayAdapter, which the
	 * inflation casts rely on.
	 */
	Activity activity = null;
	public IoOutListAdapter(Activity activity, @SuppressWarnings("rawtypes") List items){
		super(activity,0,items);
		this.activity = activity;
	}
	
	/**
	 * A fresh view is inflated per call and convertView is unused. On an exception before
	 * inflating, an unbound item view is returned; otherwise a partly bound view is returned.
	 */
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent){
		View v = null;
		try{
			Map<String, Object> row = (Map<String, Object>) getItem(position);
			
			// Every row needs IODate, since it is read before the header check; a missing value
			// throws before inflation.
			String strShowBID = row.get(IoOutListAdapter.ioDateKey).toString();
			
			if(row.containsKey(JsonKeys.showHeadKey)){
				v = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.common_header, null);
				TextView tvBranch = (TextView)v.findViewById(R.id.Head_Name);
				tvBranch.setText(strShowBID);
			}else{
				v = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.io_out_list_item, null);
				
				TextView busi_no = (TextView)v.findViewById(R.id.busi_no);
				// A missing IONo throws here, after inflation, so the returned view keeps its
				// layout defaults.
				busi_no.setText("出库单号:"+row.get(IoOutListAdapter.ioNoKey).toString());
				
				TextView clientName = ((TextView)v.findViewById(R.id.clientName));
				// An absent CRName becomes the text "null" through String.valueOf before
				// isValidText decides whether the contact line shows.
				if(FormatUtil.isValidText(String.valueOf(row.get(crNameKey)))){
					clientName.setText(FormatUtil.orUnknown(String.valueOf(row.get(crNameKey))));
					v.findViewById(R.id.ll_contacts).setVisibility(View.VISIBLE);
				}else{
					v.findViewById(R.id.ll_contacts).setVisibility(View.GONE);
				}
				String busiType = row.get(IoOutListAdapter.busiTypeKey).toString();//取得业务类型
				String ioType = row.get(IoOutListAdapter.ioTypeKey).toString();
				TextView busi_desc = ((TextView)v.findViewById(R.id.busi_desc));
				busi_desc.setText(AppCommonHelper.formatStockBillType(ioType, busiType)+":"+row.get(IoOutListAdapter.busiNoKey).toString());
				 
				TextView warehouse_branch_name = (TextView)v.findViewById(R.id.warehouse_branch_name);//仓库名
				// BranchName uses toString here, so a missing branch throws and leaves the rest of
				// the row unbound.
				warehouse_branch_name.setText(AppCommonHelper.formatCompositeName(row.get(IoOutListAdapter.branchNameKey).toString(),row.get(IoOutListAdapter.warehouseNameKey).toString()));
				
				ImageView list_icon = ((ImageView)v.findViewById(R.id.list_icon));//回写
				// Only a trimmed "0" keeps the normal colours; e.g. "1" or an empty string shows
				// the disable icon and text_color_eight.
				String writeBack = row.get(IoOutListAdapter.writeBackKey).toString().trim();
				if(!"0".equals(writeBack)){
					list_icon.setImageResource(R.drawable.disable_icon);
					list_icon.setVisibility(View.VISIBLE);
					clientName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					warehouse_branch_name.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					busi_desc.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				}else{
					list_icon.setVisibility(View.GONE);
					clientName.setTextColor(activity.getResources().getColor(R.color.text_color_one));
					warehouse_branch_name.setTextColor(activity.getResources().getColor(R.color.text_color_one));
					busi_desc.setTextColor(activity.getResources().getColor(R.color.text_color_one));
				}
			}
		}catch(Exception ex){
			// When nothing was inflated, e.g. for a row with no IODate, the fallback is the item
			// layout with none of its fields bound, even for a header row.
			ex.printStackTrace();
			if(v == null){
				v = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.io_out_list_item, null);
			}
		}
		return v;
	}


}
