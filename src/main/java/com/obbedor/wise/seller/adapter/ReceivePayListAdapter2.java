/*
 * Binds a list of row maps to views for a selectable bill list, reading each map by the lowercase
 * keys declared below. getView builds either a date header row or a bill row. A bill row shows a
 * description, an amount label chosen by the constructor's type, a number, the formatted amount
 * and a check mark. Detail taps go back to the activity through DetailClickListener.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.JsonKeys;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.clearance.SelectReceivePayListActivity;

import java.util.List;
import java.util.Map;

public class ReceivePayListAdapter2 extends ArrayAdapter
{
    Activity activity = null;
    /**
     * Row-map keys; getView reads only busiDateStr, productNames, busiNo, busiTypeStr, nowWoAmt,
     * busiId, isCheck and busiType.
     */
    public static String busiId = "busiid";
    public static String busiNo = "busino";
    public static String busiType = "busitype";
    public static String nowWoAmt = "nowoamt";
    public static String hasWoAmt = "haswoamt";
    public static String woAmt = "woamt";
    public static String busiDateStr = "busidatestr";
    public static String busiDate = "busidate";
    public static String productNames = "productnames";
    public static String busiUserId = "busiuserid";
    public static String createUserId = "createuserid";
    public static String thisWoAmt = "thiswoamt";
    public static String detailType = "detailtype";
    public static String ext1 = "ext1";
    public static String isCheck = "ischeck";
    public static String busiTypeStr = "busitypestr";
    public static String branchId = "branchid";

    /**
     * The same object as activity, cast once so DetailClickListener can call goToBillDetail on it.
     */
    SelectReceivePayListActivity receivePayActivity;

    public ReceivePayListAdapter2(Activity activity, List mp, String type) {
        super(activity, 0, mp);
        this.activity = activity;
        this.selectType = type;
        // Only a SelectReceivePayListActivity works here; any other activity throws
        // ClassCastException in the constructor.
        receivePayActivity = ((SelectReceivePayListActivity)activity);
    }
    /**
     * Field initializers run before the constructor body, so this default is always replaced by
     * the constructor's type. A null type matches no branch in getView and gets the 预付 label.
     */
    private String selectType = "1";//1应收 2应付 3预收 其他预付

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;

        try{
            Map m = (Map) getItem(position);
            // This is read before the header test, so every row needs a busidatestr value, or
            // toString throws into the catch.
            String showHeadKey = m.get(busiDateStr).toString();
            // A header row is marked by the presence of the showHeadKey entry, whatever its value,
            // and its title is the busidatestr text.
            if(m.containsKey(JsonKeys.showHeadKey)){
                LayoutInflater inflater=((Activity) this.getContext()).getLayoutInflater();
                v = inflater.inflate(R.layout.common_header, null);
                TextView HeadName = (TextView)v.findViewById(R.id.Head_Name);
                HeadName.setText(showHeadKey);
            }else{
                LayoutInflater inflater=((Activity) this.getContext()).getLayoutInflater();
                v = inflater.inflate(R.layout.select_receive_pay_list_item, null);

                if(m.containsKey(productNames) && FormatUtil.isValidText(m.get(productNames).toString())){
                    TextView tvBusiDesc = (TextView)v.findViewById(R.id.busiDesc);
                    tvBusiDesc.setText(FormatUtil.orUnknown(String.valueOf(m.get(productNames))));
                    v.findViewById(R.id.ll_busi_desc).setVisibility(View.VISIBLE);
                }else{
                    v.findViewById(R.id.ll_busi_desc).setVisibility(View.GONE);
                }

                // Label by type: "1" receivable, "2" payable, "3" advance received, anything else
                // advance paid.
                if("1".equals(selectType)){
                    TextView tvNowWoAmtTitle = (TextView)v.findViewById(R.id.tv_nowoAmt_title);
                    tvNowWoAmtTitle.setText("应收：");
                }else if("2".equals(selectType)){
                    TextView tvNowWoAmtTitle = (TextView)v.findViewById(R.id.tv_nowoAmt_title);
                    tvNowWoAmtTitle.setText("应付：");
                }else if("3".equals(selectType)){
                    TextView tvNowWoAmtTitle = (TextView)v.findViewById(R.id.tv_nowoAmt_title);
                    tvNowWoAmtTitle.setText("预收：");
                }else{
                    TextView tvNowWoAmtTitle = (TextView)v.findViewById(R.id.tv_nowoAmt_title);
                    tvNowWoAmtTitle.setText("预付：");
                }

                TextView tvBusiNo = (TextView)v.findViewById(R.id.busiNo);
                // String.valueOf turns a missing busino into the text "null", not null, before the
                // emptiness check.
                String busiNoVal = String.valueOf(m.get(busiNo));
                if(FormatUtil.isEmpty(busiNoVal)){
                    tvBusiNo.setText(String.valueOf(m.get(busiTypeStr)));
                }else{
                    tvBusiNo.setText(String.valueOf(m.get(busiNo)));
                }

                String nWoAmt = String.valueOf(m.get(nowWoAmt));

                TextView content = (TextView)v.findViewById(R.id.tv_nowoAmt);
                content.setText(FormatUtil.formatCurrency(nWoAmt));
                // toString makes busiid required: a row without it throws and ends in the catch.
                String busiI = m.get(busiId).toString();

                ImageView check_icon = (ImageView)v.findViewById(R.id.check_icon);
                boolean selected = false;
                if(m.containsKey(isCheck))
                    selected = Boolean.parseBoolean(m.get(isCheck).toString());
                // Only the selected case sets an image; an unselected row keeps the layout's
                // default because every row is inflated fresh.
                if(selected){
                    check_icon.setImageResource(R.drawable.class_check);
                }
                View ll_to_detail = v.findViewById(R.id.ll_to_detail);
                // The listener keeps this row's position, so a tap opens that bill.
                ll_to_detail.setOnClickListener(new DetailClickListener(this, position));
                // busitype must be an Integer: 0 hides the detail link and a missing key leaves it
                // shown. Any other type throws into the catch after the listener is set.
                if(m.containsKey(busiType) && 0 == (Integer)m.get(busiType)){
                    ll_to_detail.setVisibility(View.GONE);
                }
            }

        }catch(Exception e){
            // Exceptions are only printed; v is then null if the throw came before inflation,
            // otherwise a partly filled row.
            e.printStackTrace();
        }

        // 返回当前的视图对象
        return v;
    }
}
