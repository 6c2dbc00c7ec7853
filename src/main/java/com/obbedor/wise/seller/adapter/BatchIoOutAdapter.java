/*
 * Renders a list of stock-out records, each a Map, either as a date header row or as a selectable
 * record row. A map holding JsonKeys.showHeadKey becomes a header that shows only its IODate. Any
 * other map becomes a row with contact, business description, branch/warehouse text and an unread
 * marker. A row's checked state is restored from BatchIOOutActivity by the record's IOId and
 * stored in checkedStates by list position. Clicks on the info area go to IoCheckClickListener,
 * which toggles that same map and the activity's static selection.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.config.JsonKeys;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.io.out.BatchIOOutActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BatchIoOutAdapter extends ArrayAdapter {

    /**
     * These static strings are keys into each row map; getView reads IOId, IODate, BusiNo, CRName,
     * BusiType, IOType, WarehouseName, BranchName and HasRead.
     */
    public static String ioId = "IOId"; //出入库PK
	
	public static String ioNo = "IONo"; //出入库单号

    public static String ioState = "IOState";//出入库状态

    public static String ioDate = "IODate";//出入库日期
	
	public static String busiNo = "BusiNo";//单据单号
    
    public static String crName = "CRName"; //往来单位名称
    
    public static String crType = "CRType"; //往来单位类型
    
    public static String warehouseName = "WarehouseName"; //仓库
    
    public static String branchName = "BranchName"; //网点
    
    public static String busiType = "BusiType"; //业务类型
    public static String writeBack = "WriteBack"; //是否允许冲回
    public static String ioType = "IOType";
    public static String hasRead = "HasRead"; //是否已读

    /**
     * Kept so IoCheckClickListener can use it as the context for its toast.
     */
    Activity activity = null;

    // 保存选中的单据
    public Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

    /**
     * Every list element must be a Map, because getView casts each item; the resource id 0 is
     * passed because getView inflates its own layouts.
     */
    public BatchIoOutAdapter(Activity activity,List list) {
        super(activity, 0, list);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stays null if anything below throws, in which case null is what getView returns.
        View vi = null;
        try {
            Map item = (Map)getItem(position);
            // IODate is read for every row, header or not, so a map without it throws here and the
            // row gets no view.
            String ioDateStr = item.get(ioDate).toString();
            if(item.containsKey(JsonKeys.showHeadKey)){
                vi = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.common_header,null);
                TextView tv = (TextView)vi.findViewById(R.id.Head_Name);
                tv.setText(ioDateStr);
            }
            else{
                // A fresh view is inflated on each call; convertView is never reused.
                vi = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.io_not_out_list_item,null);
                TextView clientName = (TextView)vi.findViewById(R.id.clientName);//客户
                final ImageView select = (ImageView) vi.findViewById(R.id.select);
                select.setImageResource(R.drawable.class_uncheck);
                String salesManStr = String.valueOf(item.get(crName));
                // The contact line is shown only when the CRName text is non-empty, and hidden
                // otherwise.
                if(StringUtil.isStringNotEmpty(salesManStr)) {
                    clientName.setText(StringUtil.replaceNullStr(String.valueOf(item.get(crName))));
                    vi.findViewById(R.id.ll_contacts).setVisibility(View.VISIBLE);
                } else {
                    vi.findViewById(R.id.ll_contacts).setVisibility(View.GONE);
                }
                String busiTypeStr = item.get(busiType).toString();
                String ioTypeStr = item.get(ioType).toString();
                TextView descView = (TextView)vi.findViewById(R.id.busi_desc);
                // The text is the description built from IOType and BusiType, a colon, then
                // BusiNo, for example "<desc>:<BusiNo>".
                descView.setText(BusiUtil.getIODesc(ioTypeStr, busiTypeStr) + ":" + item.get(busiNo).toString());

                TextView warehouse_branch_name = (TextView)vi.findViewById(R.id.warehouse_branch_name);
                warehouse_branch_name.setText(BusiUtil.getNowVersionStr(item.get(branchName).toString(), item.get(warehouseName).toString()));

                // The unread marker shows only when HasRead is present and parses to false;
                // Boolean.parseBoolean is true only for "true" in any case, so a value such as "1"
                // shows the marker.
                if (item.containsKey(hasRead)) {
                    boolean isRead = Boolean.parseBoolean(item.get(hasRead).toString());
                    if (isRead) {
                        vi.findViewById(R.id.not_read).setVisibility(View.GONE);
                    } else {
                        vi.findViewById(R.id.not_read).setVisibility(View.VISIBLE);
                    }
                } else {
                    vi.findViewById(R.id.not_read).setVisibility(View.GONE);
                }

                if(item != null){
                    // A record found in the activity's selection is marked true here; this method
                    // never sets an entry back to false, only the click listener does.
                    Map itemFound = BatchIOOutActivity.isProductChecked(item.get(ioId).toString());
                    if(itemFound != null){
                        checkedStates.put(position, true);
                        select.setImageResource(R.drawable.class_check);
                    }
                }

                RelativeLayout list_info = (RelativeLayout)vi.findViewById(R.id.list_info);
                // The listener gets this row's position, icon and map so one click can update both
                // the adapter and the activity.
                list_info.setOnClickListener(new IoCheckClickListener(this, position, select, item));
            }
        } catch (Exception e) {
            // Errors are only printed; the partly built view, or null, is still returned.
            e.printStackTrace();
        }
        return vi;
    }
}
