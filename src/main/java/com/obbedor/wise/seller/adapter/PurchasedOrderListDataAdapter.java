/*
 * Builds the rows of a purchase-order list from string-keyed maps, mixing date header rows with
 * order rows. A map holding BusinessData.PARAM_ShowHead becomes a freshly inflated common_header
 * showing StrBuyDate. Any other map is bound to a purchased_list_item through a ViewHolder stored
 * in the view's tag. For order rows, the WriteBack flag, the not-yet-converted count, the product
 * type from BusiUtil, and the audit and bill states decide the icon, the text colours and whether
 * the state badge and count line show. Each styling branch sets the four text colours outright,
 * because a recycled row keeps whatever the previous order left on it.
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
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class PurchasedOrderListDataAdapter extends ArrayAdapter<Map<String, Object>>
{
    /**
     * Map keys for an order record. getView reads PARAM_AuditState and PARAM_BillState through the
     * class name. Like the other adapters' keys, they are mutable statics.
     */
    public static String PARAM_BuyId="BuyId";
    public static String PARAM_ContactId="ContactId";
    public static String PARAM_SOBId="SOBId";
    public static String PARAM_BuyNo="BuyNo";
    public static String PARAM_SupplierId="SupplierId";
    public static String PARAM_SupplierName="SupplierName";
    public static String PARAM_BuyAmtStr="BuyAmtStr";
    public static String PARAM_BuyAmt="BuyAmt";
    public static String PARAM_StrBuyDate="StrBuyDate";
    public static String PARAM_BuyDate="BuyDate";
    public static String PARAM_OtherFee="OtherFee";
    public static String PARAM_DiscountRateStr="DiscountRateStr";
    public static String PARAM_DisCountAmtStr="DisCountAmtStr";
    public static String PARAM_RealPayAmtStr="RealPayAmtStr";
    public static String PARAM_StrStatrDate="StrStatrDate";
    public static String PARAM_BuyUserName="BuyUserName";
    public static String PARAM_CreateUserName="CreateUserName";
    public static String PARAM_WriteBack="WriteBack";
    public static String PARAM_StrProductName="StrProductName";
    public static String PARAM_BillState="BillState";
    public static String PARAM_FAReceAmt="FAReceAmt";
    public static String PARAM_AuditState="AuditState";
    public static String PARAM_TotalAmt="TotalAmt";
    public static String PARAM_NoTurnCount="NoTurnCount";
    public static String PARAM_BusiUserId="BusiUserId";
    public static String PARAM_CreateUserId="CreateUserId";

    /**
     * Used here only to reach getResources() when picking text colours.
     */
    Activity activity = null;
    public PurchasedOrderListDataAdapter(Activity act, List<Map<String, Object>> str){
        super(act, 0, str);
        activity = act;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Starts as the recycled row, so the catch path hands that view back if binding fails
        // early.
        View rowView = convertView;
        ViewHolder viewHolder;
        try{
            final Map<String, Object> item =  getItem(position);
            // This is read before the header check, so every map, header or not, needs a non-null
            // StrBuyDate. Otherwise toString throws, the catch prints it, and the list gets
            // convertView back unbound.
            String showdate = item.get(PARAM_StrBuyDate).toString();
            if (item.containsKey(BusinessData.PARAM_ShowHead)){
                // Header views are inflated on every call and never tagged. When one comes back as
                // convertView, the tag check below rejects it for an order row.
                View headView = ((Activity) getContext()).getLayoutInflater()
                        .inflate(R.layout.common_header, null);
                TextView headTextView = (TextView) headView.findViewById(R.id.Head_Name);
                headTextView.setText(showdate);
                rowView = headView;
            }
            else {
                // A null tag marks a recycled header view. Reusing it would cast a null holder and
                // fail at the first field access, so a new purchased_list_item is inflated and its
                // holder attached instead.
                if (null == convertView || null == convertView.getTag()) {
                    rowView = ((Activity) getContext()).getLayoutInflater()
                            .inflate(R.layout.purchased_list_item, null);
                    viewHolder = new ViewHolder(rowView);
                    rowView.setTag(viewHolder);
                } else {
                    rowView = convertView;
                    viewHolder = (ViewHolder) rowView.getTag();
                }
                viewHolder.clientNameText.setText(StringUtil.replaceNullStr(String.valueOf(item.get(PARAM_SupplierName))));
                viewHolder.saleNoText.setText(StringUtil.replaceNullStr(String.valueOf(item.get(PARAM_BuyNo))));
                String totalAmtStr = String.valueOf(item.get(PARAM_FAReceAmt));
                // The total shown is FAReceAmt, not BuyAmt, formatted with
                // BaseActivity.MoneyDecimalDigits.
                viewHolder.totalAmtText.setText(StringUtil.parseMoneySplitView(totalAmtStr,BaseActivity.MoneyDecimalDigits));
                viewHolder.saleProductText.setText(String.valueOf(item.get(PARAM_StrProductName)));

                ImageView listIcon = viewHolder.listIcon;
                String writeBackStr = String.valueOf(item.get(PARAM_WriteBack));
                // Takes the open-row styling when the order has WriteBack "0" and a nonzero
                // untransferred count, or when the product type is neither 0 nor 51. Otherwise the
                // row gets the grey close icon. For product type 0, WriteBack "0" with NoTurnCount
                // "3" enters here, while "0" with count "0", or WriteBack "1", falls to the close
                // icon. Short-circuiting means NoTurnCount is parsed here only when WriteBack is
                // "0".
                if (("0".equals(writeBackStr) && StringUtil.strToDouble(item.get(PARAM_NoTurnCount).toString()) != 0) || (
                        BusiUtil.getProductType() != 0
                                && BusiUtil.getProductType() != 51)) {
                    // Inside the open branch, a written-back order under a product type other than
                    // 0 and 51 is greyed with the disable icon instead. Type 5 with WriteBack "1"
                    // is one example. Under types 0 and 51 that case never reaches here.
                    if (writeBackStr.equals("1")
                            && (BusiUtil.getProductType() != 0
                            && BusiUtil.getProductType() != 51)) {
                        listIcon.setImageResource(R.drawable.disable_icon);

                        listIcon.setVisibility(View.VISIBLE);
                        viewHolder.clientNameText.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                        viewHolder.saleNoText.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                        viewHolder.totalAmtText.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                        viewHolder.saleProductText.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                        viewHolder.ioStateText.setVisibility(View.GONE);
                        viewHolder.noReturnCountLayout.setVisibility(View.GONE);
                    } else {
                        // Restores the normal colours, since this view may have been a greyed row
                        // before recycling.
                        viewHolder.clientNameText.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                        viewHolder.saleNoText.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                        viewHolder.totalAmtText.setTextColor(activity.getResources().getColor(R.color.text_color_six));
                        viewHolder.saleProductText.setTextColor(activity.getResources().getColor(R.color.text_color_one));

                        listIcon.setVisibility(View.GONE);

                        String AuditState = BusiUtil.getValueFromMap(item, PurchasedOrderListDataAdapter.PARAM_AuditState);
                        String billState = BusiUtil.getValueFromMap(item, PurchasedOrderListDataAdapter.PARAM_BillState);

                        // An unaudited order shows the 未审核 badge and no bill-state icon, because
                        // listIcon was hidden just above.
                        if ("0".equals(AuditState)) {
                            viewHolder.ioStateText.setVisibility(View.VISIBLE);
                            viewHolder.ioStateText.setText("未审核");
                        } else {
                            viewHolder.ioStateText.setVisibility(View.GONE);
                            // For audited orders, BillState picks the icon. "0" also shows the
                            // green 已审核 badge, "1" and "2" show only an icon, and any other value
                            // hides it.
                            if ("0".equals(billState)) {
                                listIcon.setImageResource(R.drawable.no_buy_icon);

                                listIcon.setVisibility(View.VISIBLE);
                                viewHolder.ioStateText.setVisibility(View.VISIBLE);
                                viewHolder.ioStateText.setBackgroundResource(R.drawable.green_bg);
                                viewHolder.ioStateText.setText("已审核");

                            } else if ("1".equals(billState)) {
                                listIcon.setImageResource(R.drawable.has_buy);

                                listIcon.setVisibility(View.VISIBLE);
                            } else if ("2".equals(billState) && BusiUtil.getProductType() != 0) {
                                listIcon.setImageResource(R.drawable.all_turn_buy);
                                listIcon.setVisibility(View.VISIBLE);
                            } else {
                                listIcon.setVisibility(View.GONE);
                            }
                        }

                        TextView noReturnCountText = viewHolder.noReturnCountText;
                        viewHolder.noReturnCountLabel.setText("未转进货数量：");
                        // The untransferred count is formatted by unit. It takes the IsDecimal
                        // flag under SaleModifyDataAdapter's key and the count decimal digits from
                        // the logged-in user's info. The toString here needs NoTurnCount to be
                        // present.
                        String NoReturnCount = StringUtil.getCountByUnit(item.get(PurchasedOrderListDataAdapter.PARAM_NoTurnCount).toString(), BusiUtil.getValueFromMap(item, SaleModifyDataAdapter.PARAM_IsDecimal), UserLoginInfo.getInstances().getCountDecimalDigits());
                        noReturnCountText.setText(NoReturnCount);
                        // The count line shows only when the formatted count parses above zero:
                        // "2" shows it, and "0" hides it.
                        if (StringUtil.strToDouble(NoReturnCount) > 0) {
                            viewHolder.noReturnCountLayout.setVisibility(View.VISIBLE);
                        } else
                            viewHolder.noReturnCountLayout.setVisibility(View.GONE);
                    }
                } else {
                    // Closed orders use the same grey as the disable case but a different icon,
                    // and they lose the badge and the count line.
                    listIcon.setImageResource(R.drawable.close_icon);

                    listIcon.setVisibility(View.VISIBLE);
                    viewHolder.clientNameText.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    viewHolder.saleNoText.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    viewHolder.totalAmtText.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    viewHolder.saleProductText.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    viewHolder.ioStateText.setVisibility(View.GONE);
                    viewHolder.noReturnCountLayout.setVisibility(View.GONE);
                }
            }

            return rowView;
        }
        catch(Exception e){
            e.printStackTrace();
        }
        // Reached only after an exception. It returns convertView, or the view assigned before the
        // failure.
        return rowView;
    }

    /**
     * Caches the children of one purchased_list_item so a recycled row skips findViewById. It is
     * attached with setTag, and a missing tag is how getView recognises a header view.
     */
    static class ViewHolder {
        View rootView;
        TextView payStateText;
        TextView clientNameText;
        TextView saleNoText;
        ImageView insertImage;
        ImageView internetShopImage;
        TextView ioStateText;
        TextView printStateText;
        TextView totalAmtText;
        TextView saleProductText;
        TextView productCountText;
        LinearLayout productCountLayout;
        TextView noReturnCountText;
        TextView noReturnCountLabel;
        LinearLayout noReturnCountLayout;
        ImageView selectIcon;
        ImageView listIcon;
        RelativeLayout listInfo;


        /**
         * Looks up each child once when the row is inflated; a field stays null if the layout has
         * no view with that id.
         */
        ViewHolder(View rv){
            rootView = rv;
            payStateText = (TextView)rootView.findViewById(R.id.tv_pay_state);
            clientNameText = (TextView)rootView.findViewById(R.id.clientName);
            saleNoText = (TextView)rootView.findViewById(R.id.saleNo);
            insertImage = (ImageView)rootView.findViewById(R.id.insert_img);
            internetShopImage = (ImageView)rootView.findViewById(R.id.internet_shop);
            ioStateText = (TextView)rootView.findViewById(R.id.io_state);
            printStateText = (TextView)rootView.findViewById(R.id.print_state);
            totalAmtText = (TextView)rootView.findViewById(R.id.total_amt);
            saleProductText = (TextView)rootView.findViewById(R.id.saleProduct);
            productCountText = (TextView)rootView.findViewById(R.id.tv_productCount);
            productCountLayout = (LinearLayout)rootView.findViewById(R.id.ll_productCount);
            noReturnCountText = (TextView)rootView.findViewById(R.id.tv_noReturnCount);
            noReturnCountLabel = (TextView)rootView.findViewById(R.id.tv_noReturnCount_tx);
            noReturnCountLayout = (LinearLayout)rootView.findViewById(R.id.ll_noReturnCount);
            selectIcon = (ImageView)rootView.findViewById(R.id.select_icon);
            listIcon = (ImageView)rootView.findViewById(R.id.list_icon);
            listInfo=(RelativeLayout)rootView.findViewById(R.id.list_info);

        }

    }
}
