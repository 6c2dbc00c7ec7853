/*
 * Renders stock-transfer rows from Maps keyed by the static constants below, inflating a fresh
 * view on each call. Items carrying JsonKeys.showHeadKey become date header rows showing TranDate.
 * The rest become transfer rows with outbound and inbound state labels, transfer number, source
 * and target branch/warehouse names, product text and an optional product count. A WriteBack value
 * other than "0" turns the row grey and hides both state labels. Exceptions are printed, and a
 * blank View stands in when nothing was inflated, so getView never returns null.
 */
package com.obbedor.wise.seller.adapter;

import com.obbedor.app.core.common.BusiUtil;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.JsonKeys;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.transfer.TransferListActivity;

import java.util.List;
import java.util.Map;

public class TransferListAdapter2 extends ArrayAdapter {
    public static String tranId = "TranId";
    public static String tranNo = "TranNo";
    public static String tranAmt = "TranAmt";
    public static String tranRemark = "TranRemark";
    public static String tranDate = "TranDate";
    public static String createDate = "CreateDate";
    public static String writeBack = "WriteBack";
    public static String strProductName = "StrProductName";

    public static String outWarehouseName = "OutWarehouseName";
    public static String outWarehouseId = "OutWarehouseId";
    public static String tranUser = "TranUser";
    public static String tranUserName = "TranUserName";
    public static String inWarehouseName = "InWarehouseName";
    public static String inWarehouseId = "InWarehouseId";
    public static String transferDetail = "TransferDetail";

    public static String isDecimal = "IsDecimal";
    public static String outIoState = "OutIOState";
    public static String inIoState = "InIOState";
    public static String outBranchName = "OutBranchName";
    public static String inBranchName = "InBranchName";
    public static String outBranchId = "OutBranchId";
    public static String inBranchId = "InBranchId";

    public static String tranDetails = "TranDetails";
    public static String createUserName = "CreateUserName";
    public static String productName = "ProductName";
    public static String productCount = "ProductCount";
    public static String productId = "ProductId";
    public static String tranCount = "TranCount";
    public static String unitName = "UnitName";
    public static String otherFee = "OtherFee";
    public static String idKey = "Id";
    private boolean enabled = true;
    Activity activity = null;
    public TransferListAdapter2(Activity activity, List list) {
        super(activity, 0, list);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        try {
            Map map = (Map) getItem(position);
            // TranDate is read for every item, including orders. If it is missing, it is shown
            // as empty.
            String curr_date = BusiUtil.getValueFromMap(map, TransferListAdapter2.tranDate);
                // The header check comes before any detail key is read, so a header item needs
                // only showHeadKey and TranDate.
                if(map.containsKey(JsonKeys.showHeadKey)) {
                    LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
                    rowView = inflater.inflate(R.layout.common_header, null);
                    TextView headTitle=(TextView)rowView.findViewById(R.id.Head_Name);
                    headTitle.setText(curr_date);
                }else {

                    LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
                    rowView = inflater.inflate(R.layout.transfer_list_item, null);

                    // String.valueOf maps a missing state to "null" before parseIntSafe. Only
                    // codes 1 and 2 set a label text and show it; OutIOState 3, for example, hides
                    // the outbound label.
                    int ioState_out = FormatUtil.parseIntSafe(String.valueOf(map.get(outIoState)));
                    int ioState_in = FormatUtil.parseIntSafe(String.valueOf(map.get(inIoState)));

                    TextView stateOut = (TextView) rowView.findViewById(R.id.io_out_state);
                    TextView stateIn = (TextView) rowView.findViewById(R.id.io_in_state);
                    
                    if (1 == ioState_out) {
                        stateOut.setVisibility(View.VISIBLE);
                        stateOut.setText("未出库");
                    } else if (2 == ioState_out) {
                        stateOut.setText("部分出库");
                        stateOut.setVisibility(View.VISIBLE);
                    } else {
                        stateOut.setVisibility(View.GONE);
                    }

                    if (1 == ioState_in) {
                        stateIn.setText("未入库");
                        stateIn.setVisibility(View.VISIBLE);
                    } else if (2 == ioState_in) {
                        stateIn.setText("部分入库");
                        stateIn.setVisibility(View.VISIBLE);
                    } else {
                        stateIn.setVisibility(View.GONE);
                    }

                    TextView tranName = (TextView) rowView.findViewById(R.id.tranNo);
                    // orUnknown receives "null" for a missing TranNo, since String.valueOf turns
                    // null into that text.
                    tranName.setText(FormatUtil.orUnknown(String.valueOf(map.get(tranNo))));

                    TextView fromWarehouse = (TextView) rowView.findViewById(R.id.outWarehouseName);
                    // toString() on a missing branch or warehouse name throws. The catch then
                    // prints it, and the already inflated row is returned with later fields at
                    // layout defaults.
                    fromWarehouse.setText(AppCommonHelper.formatCompositeName(map.get(outBranchName).toString(),map.get(outWarehouseName).toString()));
                    
                    TextView toWarehouse = (TextView) rowView.findViewById(R.id.inWarehouseName);
                    toWarehouse.setText(AppCommonHelper.formatCompositeName(map.get(inBranchName).toString(),map.get(inWarehouseName).toString()));

                    TextView product = (TextView) rowView.findViewById(R.id.tranProduct);
                    product.setText(BusiUtil.getValueFromMap(map, strProductName));
                    
                    // The count block depends on the static TransferListActivity.showTranCount,
                    // which all rows share. "1" shows ProductCount, passed through
                    // FormatUtil.trimIntegerIfWhole, between a prefix and a unit suffix; any other
                    // value hides the block.
                    if("1".equals(TransferListActivity.showTranCount)) {
                    	TextView productCountTv = (TextView) rowView.findViewById(R.id.tv_productCount);
                    	productCountTv.setText("共"+FormatUtil.trimIntegerIfWhole(String.valueOf(map.get(productCount)))+"件");
                    	rowView.findViewById(R.id.ll_productCount).setVisibility(View.VISIBLE);
                    } else {
                    	rowView.findViewById(R.id.ll_productCount).setVisibility(View.GONE);
                    }
                    
                    ImageView list_icon = (ImageView) rowView.findViewById(R.id.list_icon);
                    ImageView out_icon = (ImageView) rowView.findViewById(R.id.out_icon);
                    ImageView in_icon = (ImageView) rowView.findViewById(R.id.in_icon);
                    // This check runs after the state labels are set so that it can override them:
                    // a written-back row hides both, whatever the IO states say. A missing
                    // WriteBack becomes "null", which counts as written back.
                    if (!"0".equals(String.valueOf(map.get(writeBack)))) {
                        stateOut.setVisibility(View.GONE);
                        stateIn.setVisibility(View.GONE);

                        // Written-back rows swap in the disable icon and the hidden-style out/in
                        // drawables, and grey four texts with text_color_eight.
                        list_icon.setImageResource(R.drawable.disable_icon);
                        out_icon.setImageResource(R.drawable.out_hide_icon);
                        in_icon.setImageResource(R.drawable.in_hide_icon);
    
                        list_icon.setVisibility(View.VISIBLE);
                        tranName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                        fromWarehouse.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                        toWarehouse.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                        product.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    } else {
                        // Normal rows get the visible-style out/in drawables and text_color_one.
                        // Both icons are set in both branches.
                        list_icon.setVisibility(View.GONE);
                        out_icon.setImageResource(R.drawable.out_show_icon);
                        in_icon.setImageResource(R.drawable.in_show_icon);
    
                        tranName.setTextColor(activity.getResources().getColor(R.color.text_color_one));
                        fromWarehouse.setTextColor(activity.getResources().getColor(R.color.text_color_one));
                        toWarehouse.setTextColor(activity.getResources().getColor(R.color.text_color_one));
                        product.setTextColor(activity.getResources().getColor(R.color.text_color_one));
                    }
                }
        } catch (Exception e) {
            // Any exception inside the fill is printed and not rethrown.
            e.printStackTrace();
        }
        // The row is an empty view if the exception came before inflation.
        if (rowView == null) {
            rowView = new View(getContext());
        }
        return rowView;
    }
}
