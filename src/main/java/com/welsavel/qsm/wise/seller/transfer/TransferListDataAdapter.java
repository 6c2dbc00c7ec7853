/*
 * Renders the transfer-order list from a List of Maps, where each Map is either a date header row
 * or a transfer row. A Map is a header when it contains the BusinessData.PARAM_ShowHead key.
 * getView inflates a new view on each call and fills it from the Map. It shows in/out stock state
 * labels when BaseActivity.IsOpenIO is 1 and an optional item total controlled by
 * TransferListActivity.showTranCount. Colours and icons follow the WriteBack value. Any exception
 * is printed, and whatever view was built by then is returned, which is null if inflation never
 * happened.
 */
package com.welsavel.qsm.wise.seller.transfer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.bill.R;

import java.util.List;
import java.util.Map;

/**
 * 调拨列表适配器
 */
public class TransferListDataAdapter extends ArrayAdapter<Map<String, Object>> {

    /**
     * Map keys for list items; getView reads TranDate, OutIOState, InIOState, TranNo, the branch
     * and warehouse names, StrProductName, ProductCount and WriteBack.
     */
    public static String PARAM_Id = "Id";
    public static String PARAM_TranId = "TranId";
    public static String PARAM_TranNo = "TranNo";
    public static String PARAM_TranDate = "TranDate";
    public static String PARAM_InWarehouseId = "InWarehouseId";
    public static String PARAM_InWarehouseName = "InWarehouseName";
    public static String PARAM_OutWarehouseId = "OutWarehouseId";
    public static String PARAM_OutWarehouseName = "OutWarehouseName";
    public static String PARAM_InBranchId = "InBranchId";
    public static String PARAM_InBranchName = "InBranchName";
    public static String PARAM_OutBranchId = "OutBranchId";
    public static String PARAM_OutBranchName = "OutBranchName";
    public static String PARAM_ProductId = "ProductId";
    public static String PARAM_ProductName = "ProductName";
    public static String PARAM_ProductCount = "ProductCount";
    public static String PARAM_WriteBack = "WriteBack";
    public static String PARAM_StrProductName = "StrProductName";
    public static String PARAM_OutIOState = "OutIOState";
    public static String PARAM_InIOState = "InIOState";
    public static String PARAM_TransferDetail = "TransferDetail";
    public static String PARAM_TranUser = "TranUser";
    public static String PARAM_TranUserName = "TranUserName";
    public static String PARAM_CreateUserId = "CreateUserId";
    public static String PARAM_CreateUserName = "CreateUserName";
    public static String PARAM_CreateDate = "CreateDate";
    public static String PARAM_TranCount = "TranCount";
    public static String PARAM_UnitName = "UnitName";
    public static String PARAM_TranRemark = "TranRemark";
    public static String PARAM_TranDetails = "TranDetails";
    public static String PARAM_OtherFee = "OtherFee";
    public static String PARAM_TranAmt = "TranAmt";
    public static String PARAM_IsDecimal = "IsDecimal";
    /**
     * Used for resource colours; layouts are inflated through getContext(), which is this same
     * Activity passed to the constructor.
     */
    Activity activity = null;
    private boolean enabled = true;

    public TransferListDataAdapter(Activity context,
            List<Map<String, Object>> orders) {
        // The resource id is 0 because getView inflates its own layouts rather than using
        // ArrayAdapter's default one.
        super(context, 0, orders);
        this.activity = context;
    }

    /**
     * Turns a missing value into "" rather than the text "null" that String.valueOf would give;
     * for example, an absent OutBranchName yields "".
     */
    private static String valueOrEmpty(Object value) {
        return value == null ? "" : value.toString();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        String tranDate = "";
        // Catches every exception, so a bad row is logged rather than thrown, and the partly
        // filled view is still returned.
        try {
            Map<String, Object> itemData = getItem(position);
            // 设置日期
            tranDate = valueOrEmpty(itemData.get(PARAM_TranDate));

            // Only the key's presence matters, not its value; header rows show just the TranDate
            // text.
            if (itemData.containsKey(BusinessData.PARAM_ShowHead)) {
                view = ((Activity) getContext()).getLayoutInflater().inflate(
                        R.layout.common_header, null);
                TextView head_Name = (TextView) view
                        .findViewById(R.id.Head_Name);
                head_Name.setText(tranDate);
            } else {

                view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.transfer_list_item, null);

                // 出库、入库状态

                int outState = StringUtil.StringToInt(valueOrEmpty(itemData
                        .get(PARAM_OutIOState)));
                // States map to labels: 1 gives the "not yet" text and 2 gives the "partial" text.
                // Any other value, including one StringToInt makes of a missing key, hides the
                // label.
                int inState = StringUtil.StringToInt(valueOrEmpty(itemData.get(
                        PARAM_InIOState)));

                TextView io_out_state = (TextView) view
                        .findViewById(R.id.io_out_state);
                TextView io_in_state = (TextView) view
                        .findViewById(R.id.io_in_state);
                // IsOpenIO is a static flag on BaseActivity, shared by every row rendered.
                if (BaseActivity.IsOpenIO == 1) {
                    if (1 == outState) {
                        io_out_state.setVisibility(View.VISIBLE);
                        io_out_state.setText("未出库");
                    } else if (2 == outState) {
                        io_out_state.setText("部分出库");
                        io_out_state.setVisibility(View.VISIBLE);
                    } else {
                        io_out_state.setVisibility(View.GONE);
                    }

                    if (1 == inState) {
                        io_in_state
                                .setText("未入库");
                        io_in_state.setVisibility(View.VISIBLE);
                    } else if (2 == inState) {
                        io_in_state
                                .setText("部分入库");
                        io_in_state.setVisibility(View.VISIBLE);
                    } else {
                        io_in_state.setVisibility(View.GONE);
                    }
                } else {
                    io_out_state.setVisibility(View.GONE);
                }

                // 调拨单号
                TextView tranNo = (TextView) view.findViewById(R.id.tranNo);
                // String.valueOf turns a missing TranNo into the text "null" before replaceNullStr
                // receives it.
                tranNo.setText(StringUtil.replaceNullStr(String.valueOf(itemData
                        .get(PARAM_TranNo))));
                // 调出仓库
                TextView outWarehouseName = (TextView) view
                        .findViewById(R.id.outWarehouseName);
                // The shown text is whatever BusiUtil.getNowVersionStr builds from the branch name
                // and the warehouse name. A missing key is passed as an empty string.
                outWarehouseName.setText(BusiUtil.getNowVersionStr(valueOrEmpty(itemData
                        .get(PARAM_OutBranchName)), valueOrEmpty(itemData.get(
                        PARAM_OutWarehouseName))));
                // 调入仓库
                TextView inWarehouseName = (TextView) view
                        .findViewById(R.id.inWarehouseName);
                // Built the same way as the out-warehouse text, from the in-branch and
                // in-warehouse names.
                inWarehouseName.setText(BusiUtil.getNowVersionStr(valueOrEmpty(itemData
                        .get(PARAM_InBranchName)), valueOrEmpty(itemData.get(
                        PARAM_InWarehouseName))));
                // 商品名称
                TextView tranProduct = (TextView) view.findViewById(R.id.tranProduct);
                tranProduct.setText(String.valueOf(itemData.get(PARAM_StrProductName)));

                // showTranCount is a static String on TransferListActivity; only "1" shows the
                // total. ProductCount is formatted with the user's count decimal digits and
                // wrapped as 共…件.
                if ("1".equals(TransferListActivity.showTranCount)) {
                    // 商品总数
                    TextView tv_productCount = (TextView) view.findViewById(R.id.tv_productCount);
                    tv_productCount.setText("共"
                            + StringUtil.formatCount(
                            String.valueOf(itemData.get(PARAM_ProductCount)),
                            UserLoginInfo.getInstances().getCountDecimalDigits()) + "件");

                    // 显示
                    view.findViewById(R.id.ll_productCount).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.ll_productCount).setVisibility(View.GONE);
                }


                /****根据回写状态不同在界面显示不同的颜色、字体、标签******/
                ImageView listIcon = (ImageView) view.findViewById(R.id.list_icon);
                ImageView image_out_icon = (ImageView) view.findViewById(R.id.out_icon);
                ImageView image_in_icon = (ImageView) view.findViewById(R.id.in_icon);
                // Any WriteBack other than "0", including a missing key (String.valueOf gives
                // "null"), takes the greyed branch. That branch also hides both IO labels set
                // earlier.
                if (!"0".equals(String.valueOf(itemData.get(PARAM_WriteBack)))) {// 区别回写状态
                    io_out_state.setVisibility(View.GONE);
                    io_in_state.setVisibility(View.GONE);
                    listIcon.setImageResource(R.drawable.disable_icon);
                    image_out_icon.setImageResource(R.drawable.out_hide_icon);
                    image_in_icon.setImageResource(R.drawable.in_hide_icon);
                    listIcon.setVisibility(View.VISIBLE);
                    tranNo.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    outWarehouseName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    inWarehouseName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    tranProduct.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                } else {
                    // Normal rows get the visible in/out icons and text_color_one; the list icon
                    // is shown only for greyed rows.
                    listIcon.setVisibility(View.GONE);
                    image_out_icon.setImageResource(R.drawable.out_show_icon);
                    image_in_icon.setImageResource(R.drawable.in_show_icon);
                    tranNo.setTextColor(activity.getResources().getColor(R.color.text_color_one));
                    outWarehouseName.setTextColor(activity.getResources().getColor(R.color.text_color_one));
                    inWarehouseName.setTextColor(activity.getResources().getColor(R.color.text_color_one));
                    tranProduct.setTextColor(activity.getResources().getColor(R.color.text_color_one));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns either a header view or a transfer row, or null if an exception happened before
        // inflation.
        return view;
    }

}
