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
public class IoNotInListAdapter extends ArrayAdapter{
    /**
     * JSON field names read from each row map. IOId, CRType and WriteBack are not read by getView
     * here.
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
    public static String hasReadKey = "HasRead";

	Activity activity = null;

	public IoNotInListAdapter(Activity activity,@SuppressWarnings("rawtypes")List items){
		super(activity,0,items);
		this.activity = activity;
	}
	
	/**
	 * A fresh view is inflated per call and convertView is unused. On an exception, the returned v
	 * is either null or partly bound.
	 */
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent){
		View v = null;
		try{
			Map<String, Object> row = (Map<String, Object>) getItem(position);
			
			// Every row needs IODate, header or not; a missing value throws.
			String strShowBID = row.get(IoNotInListAdapter.ioDateKey).toString();
			
			if(row.containsKey(JsonKeys.showHeadKey)){
				v = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.common_header, null);
				TextView tvBranch = (TextView)v.findViewById(R.id.Head_Name);
				tvBranch.setText(strShowBID);
			}else{
				v = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.io_not_in_list_item, null);
				
				TextView clientName = ((TextView)v.findViewById(R.id.clientName));
				// A null CRName becomes "null" before isValidText, so no exception is thrown here.
				if(FormatUtil.isValidText(String.valueOf(row.get(crNameKey)))){
					clientName.setText(FormatUtil.orUnknown(String.valueOf(row.get(crNameKey))));
					v.findViewById(R.id.ll_contacts).setVisibility(View.VISIBLE);
				}else{
					v.findViewById(R.id.ll_contacts).setVisibility(View.GONE);
				}
				
				String busiType = row.get(IoNotInListAdapter.busiTypeKey).toString();//取得业务类型
				String ioType = row.get(IoNotInListAdapter.ioTypeKey).toString();
				TextView busi_desc = ((TextView)v.findViewById(R.id.busi_desc));
				busi_desc.setText(AppCommonHelper.formatStockBillType(ioType, busiType)+":"+row.get(IoNotInListAdapter.busiNoKey).toString());
				TextView warehouse_branch_name = (TextView)v.findViewById(R.id.warehouse_branch_name);//仓库名
				// Unlike IoInListAdapter, a null branch name throws here.
				warehouse_branch_name.setText(AppCommonHelper.formatCompositeName(row.get(IoNotInListAdapter.branchNameKey).toString(),row.get(IoNotInListAdapter.warehouseNameKey).toString()));
				
				ImageView list_icon = ((ImageView)v.findViewById(R.id.list_icon));
                String ioState =row.get(IoNotInListAdapter.ioStateKey).toString();
				// Only IOState "2" shows has_io_in. There is no trim, so " 2" hides the icon.
				if("2".equals(ioState)){
					list_icon.setImageResource(R.drawable.has_io_in);
					list_icon.setVisibility(View.VISIBLE);
				}else{
					list_icon.setVisibility(View.GONE);
				}
				// Without HasRead the unread marker stays hidden. parseBoolean gives true only for
				// "true" in any letter case, so "1" or "yes" shows the marker.
				if(row.containsKey(IoNotInListAdapter.hasReadKey)){
					boolean hasread =  Boolean.parseBoolean(row.get(IoNotInListAdapter.hasReadKey).toString());
					if(hasread){
						v.findViewById(R.id.not_read).setVisibility(View.GONE);
					}else{
						v.findViewById(R.id.not_read).setVisibility(View.VISIBLE);
					}
				}else{
					v.findViewById(R.id.not_read).setVisibility(View.GONE);
				}

			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return v;
	}
	
}
