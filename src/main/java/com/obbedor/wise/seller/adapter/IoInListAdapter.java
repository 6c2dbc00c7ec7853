/*
 * Renders stock-in bill rows, each a map keyed by the JSON names declared below, as date header
 * rows or bill item rows. getView picks the header layout when a row carries JsonKeys.showHeadKey
 * and shows IODate there. Otherwise it fills the bill number, contact, bill type with business
 * number, branch and warehouse, and greys the row when WriteBack is not "0". Failures during
 * binding are logged and answered with a fallback view.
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
public class IoInListAdapter extends ArrayAdapter{

    /**
     * getView reads only IODate, IONo, CRName, BusiType, IOType, BusiNo, BranchName, WarehouseName
     * and WriteBack from these keys.
     */
    public static String ioIdKey = "IOId";
    public static String ioNoKey = "IONo";
    public static String ioStateKey = "IOState";
    public static String ioDateKey = "IODate";
    public static String busiNoKey = "BusiNo";
    public static String crNameKey = "CRName";
    public static String crTypeKey = "CRType";
    public static String warehouseIdKey = "WarehouseId";
    public static String warehouseNameKey = "WarehouseName";
    public static String branchNameKey = "BranchName";
    public static String busiTypeKey = "BusiType";
    public static String writeBackKey = "WriteBack";
    public static String ioTypeKey = "IOType";
    public static String unitIdKey = "UnitId";
    public static String unitNameKey = "UnitName";
    public static String isDecimalKey = "IsDecimal";
    public static String productNameKey = "ProductName";
    public static String productIdKey = "ProductId";
    public static String productFormKey = "ProductForm";
    public static String productImgKey = "ProductImg";
    public static String propertyListKey = "PropertyList";
    public static String idKey = "Id";
    public static String busiDetailIdKey = "BusiDetailId";
    public static String ioCountKey = "IOCount";
    public static String ioNCountKey = "IONCount";
    public static String ioYCountKey = "IOYCount";
    public static String ioRemarkKey = "IORemark";
    public static String busiDateKey = "BusiDate";
    public static String snManageKey = "SNManage";
    public static String detailListKey = "DetailList";
    public static String productListKey = "ProductList";
    public static String createUserNameKey = "CreateUserName";
    public static String ioUserNameKey = "IOUserName";
    public static String ioUserKey = "IOUser";
    public static String createDateKey = "CreateDate";
    public static String branchIdKey = "BranchId";
    public static String crIdKey = "CRId";
    public static String snListKey = "SNList";
    public static String billNoKey = "BillNo";
    public static String relateIoIdKey = "RelateIOId";
    public static String isBuyReturnKey = "IsBuyReturn";
    public static String isSaleReturnKey = "IsSaleReturn";
    public static String relateHasDetailIoIdKey = "RelateHasDetailIOId";
    //收货人
    public static String receDateKey = "ReceDate";
    public static String receAddressKey = "ReceAddress";
    public static String clientLinkKey = "ClientLink";
    public static String clientTelKey = "ClientTel";
    public static String curStoreCountKey = "CurStoreCount";
    

	/**
	 * Used for colour lookups; it is also the context given to ArrayAdapter, so getContext()
	 * returns this same Activity, which the inflation casts rely on.
	 */
	Activity activity = null;

	/**
	 * Resource id 0 is never used because getView inflates its own layouts.
	 */
	public IoInListAdapter(Activity activity, @SuppressWarnings("rawtypes")List items){
		super(activity,0,items);
		this.activity = activity;
	}
	
	/**
	 * A fresh view is inflated per call and convertView is not reused. If an exception is thrown,
	 * an empty view is returned if it came before inflating; otherwise a partly bound view is returned.
	 */
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent){
		View v = null;
		try{
			Map<String, Object> row = (Map<String, Object>) getItem(position);
			
			// Read before the header check, so every row, item rows included, needs IODate;
			// without it toString throws before inflation and the fallback empty View is shown.
			String strShowBID = row.get(IoInListAdapter.ioDateKey).toString();
			
			// The presence of the key alone marks a header; its value is not read.
			if(row.containsKey(JsonKeys.showHeadKey)){
				v = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.common_header, null);
				TextView tvBranch = (TextView)v.findViewById(R.id.Head_Name);
				tvBranch.setText(strShowBID);
			}else{
				v = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.io_in_list_item, null);
				
				TextView busi_no = (TextView)v.findViewById(R.id.busi_no);
				// A missing IONo throws after inflation, which leaves the item layout unbound.
				busi_no.setText("入库单号:"+row.get(ioNoKey).toString());
				
				TextView clientName = ((TextView)v.findViewById(R.id.clientName));
				// String.valueOf turns an absent CRName into the text "null" before isValidText
				// judges it; when the check fails, the contact line is hidden rather than showing
				// an empty name.
				if(FormatUtil.isValidText(String.valueOf(row.get(crNameKey)))){
					clientName.setText(FormatUtil.orUnknown(String.valueOf(row.get(crNameKey))));
					v.findViewById(R.id.ll_contacts).setVisibility(View.VISIBLE);
				}else{
					v.findViewById(R.id.ll_contacts).setVisibility(View.GONE);
				}
				
				String busiType = row.get(IoInListAdapter.busiTypeKey).toString();//取得业务类型
				String ioType = row.get(IoInListAdapter.ioTypeKey).toString();
				TextView busi_desc = ((TextView)v.findViewById(R.id.busi_desc));
				// The label is derived from IOType and BusiType together and joined to BusiNo with
				// a colon.
				busi_desc.setText(AppCommonHelper.formatStockBillType(ioType, busiType)+":"+row.get(IoInListAdapter.busiNoKey).toString());
				 
				TextView warehouse_branch_name = (TextView)v.findViewById(R.id.warehouse_branch_name);//仓库名
				// BranchName goes through String.valueOf, so a missing branch still binds as
				// "null", while a missing WarehouseName throws.
				warehouse_branch_name.setText(AppCommonHelper.formatCompositeName(String.valueOf(row.get(IoInListAdapter.branchNameKey)),row.get(IoInListAdapter.warehouseNameKey).toString()));
				
				ImageView list_icon = ((ImageView)v.findViewById(R.id.list_icon));//回写
				// The value is trimmed before comparing, so " 0 " counts as not written back; any
				// other value, including "" or "2", shows the disable icon and greys the three
				// texts.
				String writeBack = row.get(IoInListAdapter.writeBackKey).toString().trim();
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
        	// The failure is logged, then any view already inflated is returned as it stands.
        	ex.printStackTrace();
			if(v == null){
				v = new View(getContext());
			}
		}
		return v;
	}


}
