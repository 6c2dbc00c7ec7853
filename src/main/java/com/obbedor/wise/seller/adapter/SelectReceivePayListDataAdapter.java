/*
 * Binds a selection list of receive and pay documents in which each Map is either a date header
 * row (when it has BusinessData.PARAM_ShowHead) or a document row. A document row shows product
 * names when present, an amount label picked from receivePayType, the document number or type
 * text, the formatted outstanding amount and a check mark from ischeck. Tapping the detail area
 * calls back into the owning SelectReceivePayListActivity with the row position. Each call
 * inflates a new view, and any exception during binding is printed and the partly bound view
 * returned.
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
import com.obbedor.wise.seller.activity.clearance.SelectReceivePayListActivity;

import java.util.List;
import java.util.Map;

public class SelectReceivePayListDataAdapter extends ArrayAdapter<Map<String, Object>> {

    /**
     * Lower-case map keys for document rows. getView reads busino, busitypestr, nowoamt, busiid,
     * ischeck, busitype, busidatestr and productnames.
     */
    public static String PARAM_BusiId = "busiid";
    public static String PARAM_BusiNo = "busino";
    public static String PARAM_BusiType = "busitype";
    public static String PARAM_NoWOAmt = "nowoamt";
    public static String PARAM_HasWOAmt = "haswoamt";
    public static String PARAM_WOAmt = "woamt";
    public static String PARAM_BusiDateStr = "busidatestr";
    public static String PARAM_BusiDate = "busidate";
    public static String PARAM_ProductNameStr = "productnames";//商品名称
    public static String PARAM_BusiUserId = "busiuserid";
    public static String PARAM_CreateUserId = "createuserid";
    public static String PARAM_ThisWoAmt = "thiswoamt";
    public static String PARAM_DetailType = "detailtype";
    public static String PARAM_Ext1 = "ext1";
    public static String PARAM_IsCheck = "ischeck";
    public static String PARAM_BusiTypeStr = "busitypestr";
    public static String PARAM_BranchId = "branchid";

    Activity activity = null;
    /**
     * Chooses the amount label. "1", "2" and "3" each have their own label, and any other value,
     * null included, gets the fourth.
     */
    private String receivePayType = "1";
    private SelectReceivePayListActivity payListActivity;

    public SelectReceivePayListDataAdapter(Activity activity,
                                           List<Map<String, Object>> objects, String receivePayType) {
        super(activity, 0, objects);
        this.activity = activity;
        this.receivePayType = receivePayType;
        // The constructor requires the activity to be a SelectReceivePayListActivity; with any
        // other activity this cast throws ClassCastException.
        this.payListActivity = (SelectReceivePayListActivity)activity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View localView = null;

        try{

            Map<String,Object> map = getItem(position);

            // Headers show busidatestr as their title; a missing busidatestr reads as empty.
            String busiDateStr = StringUtil.replaceNullStr(String.valueOf(map.get(PARAM_BusiDateStr)), "");

            if(map.containsKey(BusinessData.PARAM_ShowHead)){//表头显示
                localView = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.common_header,null);
                TextView Head =  (TextView) localView.findViewById(R.id.Head_Name);
                Head.setText(busiDateStr);
            } else {

                localView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.select_receive_pay_list_item, null);
                //商品描述---start

                if (map.containsKey(PARAM_ProductNameStr)&& StringUtil.isStringNotEmpty(map.get(PARAM_ProductNameStr).toString())) {


                    ((TextView) localView.findViewById(R.id.busiDesc)).setText(StringUtil.replaceNullStr(String.valueOf(map.get(PARAM_ProductNameStr))));

                    localView.findViewById(R.id.ll_busi_desc).setVisibility(View.VISIBLE);

                } else {
                    localView.findViewById(R.id.ll_busi_desc).setVisibility(View.GONE);
                }
                //商品描述---end

                if ("1".equals(receivePayType)) {
                    ((TextView) localView.findViewById(R.id.tv_nowoAmt_title)).setText("应收：");
                } else if ("2".equals(receivePayType)) {
                    ((TextView) localView.findViewById(R.id.tv_nowoAmt_title)).setText("应付：");
                } else if ("3".equals(receivePayType)) {
                    ((TextView) localView.findViewById(R.id.tv_nowoAmt_title)).setText("预收：");
                } else {
                    ((TextView) localView.findViewById(R.id.tv_nowoAmt_title)).setText("预付：");
                }

                TextView busiNoInput = (TextView) localView.findViewById(R.id.busiNo);
                if (StringUtil.isStringEmpty(String.valueOf(map.get(PARAM_BusiNo)))) {//单据编号为空时显示busitypestr
                    busiNoInput.setText(String.valueOf(map.get(PARAM_BusiTypeStr)));
                } else {
                    busiNoInput.setText(String.valueOf(map.get(PARAM_BusiNo)));
                }
                // The outstanding amount is formatted by StringUtil.parseMoneySplitView to the
                // number of decimals in BaseActivity.MoneyDecimalDigits.
                String noWoAmt = String.valueOf(map.get(PARAM_NoWOAmt));
                ((TextView) localView.findViewById(R.id.tv_nowoAmt)).setText(StringUtil.parseMoneySplitView(noWoAmt, BaseActivity.MoneyDecimalDigits));

                map.get(PARAM_BusiId).toString();

                ImageView check_icon = (ImageView) localView.findViewById(R.id.check_icon);
                // ischeck is parsed with Boolean.parseBoolean, so only the text "true", in any
                // letter case, marks the row. An unchecked row keeps the icon's layout image.
                boolean isCheck = false;
                if (map.containsKey(PARAM_IsCheck)) {
                    isCheck = Boolean.parseBoolean(map.get(PARAM_IsCheck).toString());
                }
                if (isCheck) {
                    check_icon.setImageResource(R.drawable.class_check);
                }

                // The listener captures the final position, so it reports the row's index in this
                // adapter, with header rows counted.
                localView.findViewById(R.id.ll_to_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {   //查看详情
                        openBillDetail(position,view);
                    }
                });

                // busitype must be stored as an Integer, and value 0 hides the detail link. A
                // value of another type throws ClassCastException, which the catch below prints,
                // and the link stays shown.
                if (map.containsKey(PARAM_BusiType) && ((Integer) map.get(PARAM_BusiType)) == 0) {
                    localView.findViewById(R.id.ll_to_detail).setVisibility(View.GONE);//busitype为0时不显示查看详情
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }

        return localView;
    }

    /**
     * Hands the adapter position straight to goToBillDetail, so the activity receives an index
     * into this adapter's list, in which header rows also take positions.
     */
    final void openBillDetail(int position, View view){ //查看详情
        payListActivity.goToBillDetail(position);
    }

}
