/*
 * Lists overdue business records from maps, mixing date header rows with item rows. A map carrying
 * BusinessData.PARAM_ShowHead becomes a header; a map with an "OffsetAmt" key becomes a one-value
 * offset row; every other map becomes a bill row showing the code and four money amounts. The
 * "businesstype" value then tailors the bill row: "1" marks an opening-balance entry, while "7"
 * and "4" reveal the discount line, and "4" also swaps the due amount for the payment. Rows are
 * inflated fresh on each call and errors are logged, returning whatever view was built so far.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class OverdueAdapter extends ArrayAdapter<Map<String,Object>>{

    public static String PARAM_Date = "businessdatestring";
    public static String PARAM_BusinessType = "businesstype";
    public static String PARAM_BusinessCode = "businesscode";
    public static String PARAM_CurrentaArrears = "currentarrears";
    public static String PARAM_PayMent = "payment";
    public static String PARAM_FavAmt = "favamt";
    public static String PARAM_ThisWoAmt = "thiswoamt";
    public static String PARAM_Receivables = "receivables";
    public static String PARAM_BusinessId = "businessid";
    public static String PARAM_BusinessUserId = "businessuserid";
    public static String PARAM_WriteBack = "writeback";
    public static String PARAM_BranchId = "branchid";

    private Activity activity = null;
    private List<Map<String,Object>> itemList = null;
    public OverdueAdapter(Activity context,List<Map<String,Object>> objects) {
        super(context, 0, objects);
        this.activity = context;
        this.itemList = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        try{
            Map<String,Object> map = getItem(position);

            // Read before the header test, so every map needs a non-null date value; a missing one
            // makes toString throw and getView return null.
            String objCode = map.get(PARAM_Date).toString();
            if(map.containsKey(BusinessData.PARAM_ShowHead)){
                v = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.common_has_default_header,null);

                // Header rows whose type is "1" show the fixed text "期初" instead of the date, so
                // the opening-balance group gets its own heading.
                String title = map.get(PARAM_BusinessType).toString().equals("1")?"期初":objCode;

                TextView tvt = (TextView)v.findViewById(R.id.Head_Name);
                tvt.setText(title);
            }else{
                // Only the presence of "OffsetAmt" matters here, not its value; such a row skips
                // every business-type rule below.
                if(map.containsKey("OffsetAmt")){
                    v = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.overdue_list_item_offset, null);

                    String unOffsetAmt = BusiUtil.getValueFromMap(map, "OffsetAmt");

                    ((TextView)v.findViewById(R.id.tv_amt)).setText(unOffsetAmt);
                }else{
                    v = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.overdue_list_item, null);

                    ((TextView)v.findViewById(R.id.tv_bill_no)).setText(BusiUtil.getValueFromMap(map, PARAM_BusinessCode));
                    ((TextView)v.findViewById(R.id.tv_ysqk)).setText(StringUtil.parseMoneySplitView(BusiUtil.getValueFromMap(map, PARAM_CurrentaArrears),
                            BaseActivity.MoneyDecimalDigits));
                    ((TextView)v.findViewById(R.id.tv_ydqk)).setText(StringUtil.parseMoneySplitView(BusiUtil.getValueFromMap(map, PARAM_Receivables),
                            BaseActivity.MoneyDecimalDigits));
                    ((TextView)v.findViewById(R.id.tv_yhx)).setText(StringUtil.parseMoneySplitView(BusiUtil.getValueFromMap(map, PARAM_ThisWoAmt),
                            BaseActivity.MoneyDecimalDigits));
                    ((TextView)v.findViewById(R.id.tv_fav)).setText(StringUtil.parseMoneySplitView(BusiUtil.getValueFromMap(map, PARAM_FavAmt),
                            BaseActivity.MoneyDecimalDigits));

                    // The write-off line is hidden whenever the logged-in user's write-off switch
                    // is off, regardless of business type.
                    if(!UserLoginInfo.getInstances().getIsOpenWriteOff())
                        v.findViewById(R.id.ll_yhx).setVisibility(View.GONE);
                    // Type "1" overrides the bill code set above with "期初欠款" and hides the arrow;
                    // as a traced case, a type "4" row ends with the label "收款：" and the payment
                    // amount in tv_ydqk, replacing the receivables value written a few lines
                    // earlier.
                    if(map.get(PARAM_BusinessType).toString().equals("1")){
                        ((TextView)v.findViewById(R.id.tv_bill_no)).setText("期初欠款");
                        v.findViewById(R.id.iv_right_arrow).setVisibility(View.GONE);
                    }else if(map.get(PARAM_BusinessType).toString().equals("7")){
                        v.findViewById(R.id.ll_fav).setVisibility(View.VISIBLE);
                    }else if(map.get(PARAM_BusinessType).toString().equals("4")){
                        ((TextView)v.findViewById(R.id.tv_ydqk_label)).setText("收款：");
                        ((TextView)v.findViewById(R.id.tv_ydqk)).setText(StringUtil.parseMoneySplitView(BusiUtil.getValueFromMap(map, PARAM_PayMent),
                                BaseActivity.MoneyDecimalDigits));
                        v.findViewById(R.id.ll_fav).setVisibility(View.VISIBLE);
                    }
                }
            }

        }catch(Exception ex){
            ex.printStackTrace();
        }
        return v;
    }
}
