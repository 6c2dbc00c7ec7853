/*
 * Renders selectable business documents for a receive/pay selection list hosted by
 * SelectReceivePayListActivity. Items are maps keyed by the PARAM_ constants, and a map with
 * BusinessData.PARAM_ShowHead becomes a date header. Other maps become rows showing product names,
 * the document number or type, the outstanding amount under a label chosen by the constructor's
 * type, and a check mark from the ischeck entry. Tapping a row's detail area calls back into the
 * host activity with the row position.
 */
package com.welsavel.qsm.wise.seller.money.clearance;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.bill.R;

import java.util.List;
import java.util.Map;

public class SelectReceivePayListDataAdapter extends ArrayAdapter<Map<String, Object>> {

    public static String PARAM_BusiId = "BusiId"; // 单据ID
    public static String PARAM_BranchId = "BranchId"; // 部门ID
    public static String PARAM_WarehouseId = "WarehouseId"; // 仓库ID
    public static String PARAM_BusiDate = "BusiDate"; // 单据日期
    public static String PARAM_BusiUserId = "BusiUserId";  // 经手人ID
    public static String PARAM_BusiNo = "BusiNo";  // 单据编号
    public static String PARAM_WOAmt = "WoAmt"; // 核销金额
    public static String PARAM_HasWOAmt = "HasWoAmt"; // 已核销金额
    public static String PARAM_NoWOAmt = "NoWoAmt"; // 未核销金额
    public static String PARAM_BusiType = "BusiType";
    public static String PARAM_BusiTypeStr = "BusiTypeStr";
    public static String PARAM_CreateUserId = "CreateUserId";
    public static String PARAM_Ext1 = "ext1";
    /**
     * This constant has the same key as PARAM_BusiDate, so header rows show the raw BusiDate
     * value.
     */
    public static String PARAM_BusiDateStr = "BusiDate";
    public static String PARAM_DetailType = "detailtype";
    public static String PARAM_IsCheck = "ischeck";

    public static String PARAM_ThisWoAmt = "thiswoamt"; // 本次核销金额

    public static String PARAM_ProductNameStr = "ProductNames";  // 商品详情

    Activity activity = null;
    /**
     * Selects the amount label in getView: "1" receivable, "2" payable, "3" advance received, and
     * any other value advance paid.
     */
    private String receivePayType = "1";
    private SelectReceivePayListActivity listActivity;


    public SelectReceivePayListDataAdapter(Activity activity, List<Map<String, Object>> list, String type) {
        super(activity, 0, list);
        this.activity = activity;
        this.receivePayType = type;
        // Because of this cast the adapter works only inside SelectReceivePayListActivity; any
        // other activity throws ClassCastException at construction.
        this.listActivity = (SelectReceivePayListActivity)activity;
    }



    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View returnView = null;
        try {
            Map<String, Object> VO = getItem(position);
            // A row without BusiDate shows an empty date.
            Object busiDate = VO.get(PARAM_BusiDateStr);
            String date = busiDate == null ? "" : busiDate.toString();
            //显示日期头部
            if (VO.containsKey(BusinessData.PARAM_ShowHead)) {

                returnView = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.common_header, null);
                ((TextView) (returnView.findViewById(R.id.Head_Name))).setText(date);
            } else {
                //显示订单内容
                returnView = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.select_receive_pay_list_item, null);

                // The product-name strip is shown only when the key exists and
                // StringUtil.isStringNotEmpty accepts its text; otherwise it is removed from the
                // layout with GONE.
                if(VO.containsKey(PARAM_ProductNameStr) && StringUtil.isStringNotEmpty(VO.get(PARAM_ProductNameStr).toString())) {
                    TextView busiDesc = (TextView) returnView.findViewById(R.id.busiDesc);
                    busiDesc.setText(StringUtil.replaceNullStr(String.valueOf(VO.get(PARAM_ProductNameStr))));
                    returnView.findViewById(R.id.ll_busi_desc).setVisibility(View.VISIBLE);
                }else {
                    returnView.findViewById(R.id.ll_busi_desc).setVisibility(View.GONE);
                }

                if("1".equals(receivePayType)) {
                    ((TextView) (returnView.findViewById(R.id.tv_nowoAmt_title))).setText("应收：");
                } else if ("2".equals(receivePayType)) {
                    ((TextView) (returnView.findViewById(R.id.tv_nowoAmt_title))).setText("应付：");
                } else if("3".equals(receivePayType)) {
                    ((TextView) (returnView.findViewById(R.id.tv_nowoAmt_title))).setText("预收：");
                } else {
                    ((TextView) (returnView.findViewById(R.id.tv_nowoAmt_title))).setText("预付：");
                }

                TextView busiNo = (TextView)returnView.findViewById(R.id.busiNo);
                // When StringUtil.isStringEmpty reports no document number, the row shows the
                // business type description instead of a number.
                if(StringUtil.isStringEmpty(String.valueOf(VO.get(PARAM_BusiNo)))) {
                    String busiTypeStr = String.valueOf(VO.get(PARAM_BusiTypeStr));
                    busiNo.setText(busiTypeStr);
                }else {
                    busiNo.setText(String.valueOf(VO.get(PARAM_BusiNo)));
                }
                // The amount shown is the part not yet written off (NoWoAmt), formatted with
                // BaseActivity.MoneyDecimalDigits decimals.
                String noWoAmt = String.valueOf(VO.get(PARAM_NoWOAmt));

                TextView tv_nowoAmt = returnView.findViewById(R.id.tv_nowoAmt);
                tv_nowoAmt.setText(StringUtil.parseMoneySplitView(noWoAmt, BaseActivity.MoneyDecimalDigits));


                VO.get(PARAM_BusiId).toString();


                ImageView listIcon = (ImageView)returnView.findViewById(R.id.check_icon);

                // Boolean.parseBoolean accepts only "true", ignoring case. So "1", "yes" or a
                // missing key leave the row unchecked with the icon from the layout in place.
                boolean isChecked = false;
                if(VO.containsKey(PARAM_IsCheck)){
                    isChecked = Boolean.parseBoolean(VO.get(PARAM_IsCheck).toString());
                }
                if (isChecked) {
                    listIcon.setImageResource(R.drawable.class_check);
                }


                // The listener captures position and is attached before the BusiType check, so
                // rows with BusiType 0 keep it but their detail area is hidden.
                returnView.findViewById(R.id.ll_to_detail).setOnClickListener(v -> {
                    goToDetail(position, v);
                });

                // 业务类型为0时不显示详情入口
                if (VO.containsKey(PARAM_BusiType) && ((Integer)VO.get(PARAM_BusiType) == 0)) {
                    returnView.findViewById(R.id.ll_to_detail).setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            // The BusiType entry is cast to Integer, so a value stored as another type throws
            // inside the try. Like any failure in this block, it is printed and the partly filled
            // view is returned.
            e.printStackTrace();
        }

        return returnView;
    }

    private void goToDetail(int position, View v) {
        // Hands only the position to the host activity; the view argument is not used.
        this.listActivity.goToBillDetail(position);
    }
}
