/*
 * Renders clearance (write-off) records for a list. Each item is a map read with the PARAM_ keys
 * below, and a map carrying BusinessData.PARAM_ShowHead becomes a date header instead of a record
 * row. getView picks the layout for each item and fills in the client or supplier, the document
 * number and the formatted total. It then greys out rows whose writeback value is anything other
 * than "0". The activity passed to the constructor is both the adapter context used for inflation
 * and the source of the colour resources.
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

public class ClearanceListDataAdapter extends ArrayAdapter<Map<String, Object> > {
    /**
     * getView reads only the keys wodatestr, clientname, suppliername, wono, saleamt and
     * writeback; the other constants are not read in this class.
     */
    public static String PARAM_WOId = "woid"; // 业务单
    public static String PARAM_WOType = "wotype"; // 业务类型
    public static String PARAM_WOTypeStr = "wotypestr";//业务类型描述
    public static String PARAM_WONo = "wono"; // 业务单号
    public static String PARAM_SOBId = "sobid"; // 账套标识
    public static String PARAM_BranchId = "branchid"; // 机构标识
    public static String PARAM_BranchName = "branchname"; // 机构名称
    public static String PARAM_ClientId = "clientid"; // 客户标识
    public static String PARAM_ClientName = "clientname"; // 客户名称
    public static String PARAM_ContactId = "contactid"; // 联系人标识
    public static String PARAM_CreateUserId = "createuserid"; // 创建人
    public static String PARAM_CreateUserName = "createusername"; // 创建人
    public static String PARAM_CreateDate = "createdatestr"; // 创建时间字符串
    public static String PARAM_WOUserId = "wouserid"; // 业务人员
    public static String PARAM_WOUserName = "wousername"; // 业务人员
    public static String PARAM_WODate = "wodatestr"; // 业务单子日期字符串
    public static String PARAM_SaleAmt = "saleamt"; // 销售金额
    public static String PARAM_WriteOff = "WriteOff";
    public static String PARAM_UpBillDetail = "upbilldetail"; // 结算单据
    public static String PARAM_DownBillDetail = "downbilldetail"; // 结算单据
    public static String PARAM_WORemark = "woremark"; //备注
    public static String PARAM_WriteBack = "writeback"; //是否反冲
    /**
     * 供应商id
     */
    public static String PARAM_SupplierId = "supplierid";

    /**
     * 供应商名称
     */
    public static String PARAM_SupplierName = "suppliername";

    Activity activity = null;

    public ClearanceListDataAdapter(Activity activity, List<Map<String, Object>> list) {
        // Resource id 0 is passed because getView inflates its own layouts and never relies on
        // ArrayAdapter's default view creation.
        super(activity, 0, list);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A fresh view is inflated for every position; the recycled view argument is not reused.
        View returnView = null;
        try {
            Map<String, Object> VO = getItem(position);
            // The date is read before branching; a missing PARAM_WODate becomes an empty string.
            String date = StringUtil.replaceNullStr(String.valueOf(VO.get(PARAM_WODate)), "");
            if (VO.containsKey(BusinessData.PARAM_ShowHead)) {//显示日期头部
                returnView = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.common_header, null);
                ((TextView) (returnView.findViewById(R.id.Head_Name))).setText(date);
            } else {//显示订单内容
                returnView = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.clearance_list_item, null);
                TextView clientName=returnView.findViewById(R.id.clientName);
                String clientNameStr=String.valueOf(VO.get(PARAM_ClientName));
                TextView supplierName=returnView.findViewById(R.id.supplierName);
                String supplierNameStr=String.valueOf(VO.get(PARAM_SupplierName));
                // When StringUtil accepts a client name, the client goes on the first line and the
                // supplier, if present, on the second. Otherwise the supplier name moves to the
                // first line and the supplierName view keeps its layout text.
                if(StringUtil.isStringNotEmpty(clientNameStr)){
                    clientName.setText("客户："+StringUtil.replaceNullStr(clientNameStr));
                    if(StringUtil.isStringNotEmpty(supplierNameStr)){
                        supplierName.setText("供应商:"+ StringUtil.replaceNullStr(supplierNameStr,""));
                    }
                }else{
                    clientName.setText("供应商:"+ StringUtil.replaceNullStr(supplierNameStr,""));
                }


                TextView woNo = (TextView) returnView.findViewById(R.id.woNo);
                String woNoStr = StringUtil.replaceNullStr(String.valueOf(VO.get(PARAM_WONo)));
                woNo.setText(woNoStr);


                String saleAmtStr= String.valueOf(VO.get(PARAM_SaleAmt));
                TextView saleAmt = (TextView) returnView.findViewById(R.id.saleAmt);
                // The total is formatted by StringUtil.parseMoneySplitView with
                // BaseActivity.MoneyDecimalDigits decimals and prefixed with the total write-off
                // label.
                String saleAmtStrView = "合计核销：" + StringUtil.parseMoneySplitView(saleAmtStr, BaseActivity.MoneyDecimalDigits);
                saleAmt.setText(saleAmtStrView);

                ImageView listIcon = (ImageView)returnView.findViewById(R.id.list_icon);

                String writeBack = String.valueOf(VO.get(PARAM_WriteBack));

                // Only the exact string "0" counts as not reversed. A missing writeback key
                // becomes "null" through String.valueOf, so that row also gets the disabled icon
                // and grey text like a reversed record.
                if (!"0".equals(writeBack)) {  // 已反冲
                    listIcon.setImageResource(R.drawable.disable_icon);
                    listIcon.setVisibility(View.VISIBLE);

                    clientName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    woNo.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    saleAmt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    supplierName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));

                }else{
                    // Normal rows use a separate colour for each field, and the list icon keeps
                    // the visibility set in the layout because only reversed rows change it.
                    clientName.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                    woNo.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                    saleAmt.setTextColor(activity.getResources().getColor(R.color.text_color_six));
                    supplierName.setTextColor(activity.getResources().getColor(R.color.text_color_one));
                }
            }

        } catch (Exception e) {
            // Any failure while filling a row is printed and swallowed. The method then returns
            // whatever returnView holds: null if inflation had not happened yet, otherwise the
            // partly filled view.
            e.printStackTrace();
        }

        return returnView;
    }
}
