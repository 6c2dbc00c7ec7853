/*
 * Builds the rows of a purchase bill list: maps carrying the BusinessData show-head key become
 * date header rows, and the rest become bill rows with supplier, bill number, FAReceAmt amount and
 * products. Bill rows recycle convertView through an ItemViewHolder stored as the view's tag.
 * Because of that, each branch resets the icon, colours and stock label it touches. Status is
 * drawn in order: WriteBack, then IOState, then BillState. Last, the amount is hidden when the
 * adapter belongs to a MultiLabelPrintActivity.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.labelprint.MultiLabelPrintActivity;

import java.util.List;
import java.util.Map;

public class PurchasedListDataAdapter extends ArrayAdapter<Map<String, Object>> {
    /**
     * Keys into each row map; getView reads only those for buy date, supplier name, bill number,
     * FAReceAmt, product names, WriteBack, BillState and IOState.
     */
    public static String PARAM_BuyId = "BuyId";
    public static String PARAM_ContactId = "ContactId";
    public static String PARAM_SOBId = "SOBId";
    public static String PARAM_BuyNo = "BuyNo";
    public static String PARAM_SupplierId = "SupplierId";
    public static String PARAM_SupplierName = "SupplierName";
    public static String PARAM_BuyAmtStr = "BuyAmtStr";
    public static String PARAM_BuyAmt = "BuyAmt";
    public static String PARAM_StrBuyDate = "StrBuyDate";
    public static String PARAM_BuyDate = "BuyDate";
    public static String PARAM_OtherFee = "OtherFee";
    public static String PARAM_DiscountRateStr = "DiscountRateStr";
    public static String PARAM_DisCountAmtStr = "DisCountAmtStr";
    public static String PARAM_RealPayAmtStr = "RealPayAmtStr";
    public static String PARAM_StrStatrDate = "StrStatrDate";
    public static String PARAM_BuyUserName = "BuyUserName";
    public static String PARAM_CreateUserName = "CreateUserName";
    public static String PARAM_WriteBack = "WriteBack";
    public static String PARAM_StrProductName = "StrProductName";
    public static String PARAM_BillState = "BillState";
    public static String PARAM_FAReceAmt = "FAReceAmt"; // 应收金额
    public static String PARAM_IOState = "IOState"; // 1 未入库  2 部分入库
    public static String PARAM_TotalAmt = "TotalAmt";//总计
    public static String PARAM_SupplierIsStop = "SupplierIsStop";

    public static String PARAM_BuyUser = "BuyUser";

    /**
     * The hosting activity, used for colour resources and for the MultiLabelPrintActivity check.
     */
    Activity activity = null;

    public PurchasedListDataAdapter(Activity a,List<Map<String, Object>> list) {
        super(a, 0, list);
        this.activity = a;
    }

    /**
     * View holder for the views we need access to
     */
    static class ItemViewHolder {

        View itemView;
        TextView payState;
        TextView clientName;
        TextView saleNo;
        ImageView insertImg;
        ImageView internetShop;
        TextView ioState;
        TextView printState;
        TextView totalAmt;
        TextView saleProduct;
        TextView productCountText;
        LinearLayout productCountLayout;
        TextView noReturnCountLabel;
        TextView noReturnCountText;
        LinearLayout noReturnCountLayout;
        ImageView selectIcon;

        ImageView listIcon;
        RelativeLayout listInfo;

        /**
         * Looks up each child view once, when a row is inflated. getView keeps the holder as the
         * row's tag and reads the views from it whenever the row is reused.
         */
        ItemViewHolder(View init) {

            itemView = init;
            payState = (TextView)itemView.findViewById(R.id.tv_pay_state);
            clientName = (TextView) itemView.findViewById(R.id.clientName);
            saleNo = (TextView) itemView.findViewById(R.id.saleNo);
            insertImg = (ImageView) itemView.findViewById(R.id.insert_img);
            internetShop = (ImageView) itemView.findViewById(R.id.internet_shop);
            ioState = (TextView) itemView.findViewById(R.id.io_state);
            printState = (TextView) itemView.findViewById(R.id.print_state);
            totalAmt = (TextView) itemView.findViewById(R.id.total_amt);
            saleProduct = (TextView) itemView.findViewById(R.id.saleProduct);
            productCountText = (TextView) itemView.findViewById(R.id.tv_productCount);
            productCountLayout = (LinearLayout) itemView.findViewById(R.id.ll_productCount);
            noReturnCountLabel = (TextView) itemView.findViewById(R.id.tv_noReturnCount_tx);
            noReturnCountText = (TextView) itemView.findViewById(R.id.tv_noReturnCount);
            noReturnCountLayout = (LinearLayout) itemView.findViewById(R.id.ll_noReturnCount);
            selectIcon = (ImageView) itemView.findViewById(R.id.select_icon);
            listIcon = (ImageView)itemView.findViewById(R.id.list_icon);
            listInfo = (RelativeLayout) itemView.findViewById(R.id.list_info);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Starts as the recycled row, so if an exception occurs before binding, the caller gets
        // convertView back unchanged.
        View w = convertView;

        try {
            Map<String, Object> data = getItem(position);

            String headName = data.get(PARAM_StrBuyDate).toString();
            if (data.containsKey(BusinessData.PARAM_ShowHead)) {
                // Header rows are inflated fresh and returned before any tag is set. A header view
                // later offered as convertView has a null tag, so the check below inflates a bill
                // row instead of casting it.
                w = ((Activity) getContext()).getLayoutInflater().inflate(
                        R.layout.common_header, null);
                TextView itemText = (TextView)w.findViewById(R.id.Head_Name);
                itemText.setText(headName);
                return w;
            }
            ItemViewHolder holder = null;
            // A recycled row is reused only when it carries a holder; otherwise a new
            // purchased_list_item is inflated and its holder attached.
            if (w == null || w.getTag() == null) {

                w = ((Activity) getContext()).getLayoutInflater().inflate(
                        R.layout.purchased_list_item, null);
                holder = new ItemViewHolder(w);

                w.setTag(holder);
            } else {
                holder = (ItemViewHolder) w.getTag();
            }

            TextView clientName = holder.clientName;
            clientName.setText(StringUtil.replaceNullStr(String
                    .valueOf(data.get(PARAM_SupplierName))));

            TextView saleNo = holder.saleNo;
            saleNo.setText(StringUtil.replaceNullStr(String.valueOf(data
                    .get(PARAM_BuyNo))));

            String amt = String.valueOf(data.get(PARAM_FAReceAmt));
            TextView totalAmt = holder.totalAmt;
            totalAmt.setText(StringUtil.parseMoneySplitView(amt,BaseActivity.MoneyDecimalDigits));

            TextView saleProduct = holder.saleProduct;
            saleProduct.setText(String.valueOf(data.get(PARAM_StrProductName)));

            ImageView listIcon = holder.listIcon;
            String billState = String.valueOf(data.get(PARAM_BillState));
            // String.valueOf turns a missing WriteBack into "null", which is not "0". Such a row
            // is also drawn as written back, with the disable icon, greyed text and the stock
            // label hidden.
            if (!"0".equals(String.valueOf(data.get(PARAM_WriteBack)))) {//作废
                listIcon.setImageResource(R.drawable.disable_icon);
                listIcon.setVisibility(View.VISIBLE);

                clientName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                saleNo.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                totalAmt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                saleProduct.setTextColor(activity.getResources().getColor(R.color.text_color_eight));

                holder.ioState.setVisibility(View.GONE);
            } else {
                // Cleared here because a recycled row may still show the icon from its previous
                // bill; the BillState check below may show it again.
                listIcon.setVisibility(View.GONE);

                clientName.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                saleNo.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                totalAmt.setTextColor(activity.getResources().getColor(R.color.text_color_six));
                saleProduct.setTextColor(activity.getResources().getColor(R.color.text_color_one));

                String ioState = "";
                // For product type 2, and for rows without IOState, ioState stays empty and the
                // label is hidden.
                if(data.containsKey(PARAM_IOState) && BusiUtil.getProductType() != 2)
                    ioState = data.get(PARAM_IOState).toString();

                if("1".equals(ioState) && BusiUtil.getProductType() != 2){  //开单未入库时显示：未入库
                    holder.ioState.setVisibility(View.VISIBLE);
                    holder.ioState.setText("未入库");
                }else if("2".equals(ioState) && BusiUtil.getProductType() != 2){//开单部分入库时显示：部分入库
                    holder.ioState.setVisibility(View.VISIBLE);
                    holder.ioState.setText("部分入库");
                }else{
                    holder.ioState.setVisibility(View.GONE);
                }
            }

            // Runs after both WriteBack branches, so BillState "1" or "2" replaces the disable
            // icon even on a written-back row. Other values leave the icon as the branch above set
            // it.
            if ("1".equals(billState)) {
                listIcon.setImageResource(R.drawable.has_return_icon);
                listIcon.setVisibility(View.VISIBLE);
            } else if ("2".equals(billState)) {
                listIcon.setImageResource(R.drawable.all_return_icon);
                listIcon.setVisibility(View.VISIBLE);
            }

            // Only ever hidden: the activity is fixed for the adapter's lifetime, so every row in
            // a MultiLabelPrintActivity list is hidden and no recycled row needs it shown again.
            if(activity instanceof MultiLabelPrintActivity){
                totalAmt.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Failures are only printed, and the row returned is whatever w held when the
            // exception occurred.
            e.printStackTrace();
        }

        return w;
    }
}
