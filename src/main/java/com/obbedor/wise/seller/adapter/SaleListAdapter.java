/*
 * Fills the sale bill list with maps that are either date header rows or sale bill rows. Header
 * items, marked by JsonKeys.showHeadKey, show the sale date string. Bill rows show the client,
 * bill number, FAReceAmt total and product names, plus a product count line switched by the static
 * SaleListActivity.showSaleCount. The bill's state is then applied in a fixed order: write-back,
 * outbound and return state, then unpaid, printed and closed. A later step can override the
 * colours and icons an earlier one set. A new view is inflated on every call.
 */
package com.obbedor.wise.seller.adapter;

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
import com.obbedor.wise.seller.activity.goods.sale.SaleListActivity;

import java.util.List;
import java.util.Map;

public class SaleListAdapter extends ArrayAdapter
{
    /**
     * Map keys of a sale bill item; getView reads only some of them.
     */
    public static String saleIdKey = "SaleId";
    public static String contactIdKey = "ContactId";
    public static String sobIdKey = "SOBId";
    public static String saleNoKey = "SaleNo";
    public static String clientIdKey = "ClientId";
    public static String clientNameKey = "ClientName";
    public static String saleAmtKey = "SaleAmt";
    public static String strSaleDateKey = "StrSaleDate";
    public static String strCreateDateKey = "StrCreateDate";
    public static String saleDateKey = "SaleDate";
    public static String writeBackKey = "WriteBack";
    public static String strSaleAmtKey = "StrSaleAmt";
    public static String strDiscountRateKey = "StrDiscountRate";
    public static String strDiscountAmtKey = "StrDiscountAmt";
    public static String receAmtKey = "ReceAmt";
    public static String strReceAmtKey = "StrReceAmt";
    public static String saleUserNameKey = "SaleUserName";
    public static String saleUserKey = "SaleUser";
    public static String strProductNameKey = "StrProductName";
    public static String billStateKey = "BillState";
    public static String userNameKey = "UserName";
    public static String faReceAmtKey = "FAReceAmt";

    public static String ioStateKey = "IOState";//整单出库状态 1 未出库 2 部分出库

    public static String accountTypeKey = "AccountType";

    public static String payOrderStatusKey = "PayOrderStatus"; // 支付订单状态 -1 未支付 8、9 已关闭

    public static String payTypeKey = "PayType"; //支付方式

    public static String tradeTimeKey = "TradeTime";

    public static String tradeNoKey = "TradeNo";

    public static String productCountKey = "ProductCount";


    /**
     * Source of colour resources for the status colouring.
     */
    Activity activity = null;

    @SuppressWarnings("unchecked")
    public SaleListAdapter(Activity activity, List items)
    {
        super(activity, 0, items);
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unused")
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Stays null if the exception happens before a layout is inflated, and that null is
        // returned.
        View v = null;
        try
        {
            Map item = (Map) getItem(position);
            // Every item, header or not, needs StrSaleDate. Without it the NullPointerException is
            // caught and the row comes back null.
            String headName = item.get(strSaleDateKey).toString();

            // Only the presence of the key matters; its value is never read.
            if(item.containsKey(JsonKeys.showHeadKey)){
                LayoutInflater vi = ((Activity) getContext()).getLayoutInflater();
                v = vi.inflate(R.layout.common_header, null);
                TextView headTv = (TextView)v.findViewById(R.id.Head_Name);
                headTv.setText(headName);
            }else{
                LayoutInflater vi = ((Activity) getContext()).getLayoutInflater();
                v = vi.inflate(R.layout.purchased_list_item, null);

                TextView clientName = (TextView) v.findViewById(R.id.clientName);
                // A missing client name becomes the text "null" through String.valueOf before
                // orUnknown handles it.
                clientName.setText(com.obbedor.app.core.common.FormatUtil.orUnknown(String.valueOf(item.get(clientNameKey))));
                TextView saleNo = (TextView) v.findViewById(R.id.saleNo);
                saleNo.setText(com.obbedor.app.core.common.FormatUtil.orUnknown(String.valueOf(item.get(saleNoKey))));
                // The total column shows FAReceAmt, formatted with formatCurrency.
                String totalAmt = String.valueOf(item.get(faReceAmtKey));
                TextView total_amt = (TextView) v.findViewById(R.id.total_amt);
                total_amt.setText(com.obbedor.app.core.common.FormatUtil.formatCurrency(totalAmt));
                TextView saleProduct = (TextView) v.findViewById(R.id.saleProduct);
                // Product names are shown without orUnknown, so a missing value is displayed as
                // "null".
                saleProduct.setText(String.valueOf(item.get(strProductNameKey)));

                // The product count line shows only when SaleListActivity.showSaleCount is "1".
                // Its value goes through trimIntegerIfWhole before display.
                if ("1".equals(SaleListActivity.showSaleCount)) {
                    TextView tv_productCount = (TextView) v.findViewById(R.id.tv_productCount);
                    String cnt = String.valueOf(item.get(productCountKey));
                    cnt = com.obbedor.app.core.common.FormatUtil.trimIntegerIfWhole(cnt);
                    // The count is wrapped as 共N件.
                    tv_productCount.setText("共" + cnt + "件");
                    v.findViewById(R.id.ll_productCount).setVisibility(View.VISIBLE);
                } else {
                    v.findViewById(R.id.ll_productCount).setVisibility(View.GONE);
                }

                ImageView list_icon = (ImageView) v.findViewById(R.id.list_icon);
                // billState is used only by the open-bill branch below, to choose the return icon.
                String billState = String.valueOf(item.get(billStateKey));

                //是否已完结
                String ws = String.valueOf(item.get(writeBackKey));
                // Any value other than the exact "0" counts as completed, including "null" from a
                // missing WriteBack. In that case the row is greyed and shows the disabled icon.
                if (!"0".equals(ws))
                {
                    list_icon.setImageResource(R.drawable.disable_icon);
                    list_icon.setVisibility(View.VISIBLE);
                    clientName.setTextColor(activity.getResources().getColor(
                            R.color.text_color_eight));
                    saleNo.setTextColor(activity.getResources().getColor(
                            R.color.text_color_eight));
                    total_amt.setTextColor(activity.getResources().getColor(
                            R.color.text_color_eight));

                    saleProduct.setTextColor(activity.getResources().getColor(
                            R.color.text_color_eight));
                    // Completed bills never show an outbound state.
                    v.findViewById(R.id.io_state).setVisibility(View.GONE);
                }
                else
                {
                    // Open bills draw the client and number in text_color_two, the total in
                    // text_color_six and the products in text_color_one.
                    clientName.setTextColor(activity.getResources().getColor(
                            R.color.text_color_two));
                    saleNo.setTextColor(activity.getResources().getColor(
                            R.color.text_color_two));
                    total_amt.setTextColor(activity.getResources().getColor(
                            R.color.text_color_six));

                    saleProduct.setTextColor(activity.getResources().getColor(
                            R.color.text_color_one));

                    // With no IOState key the value stays empty and falls to the last branch,
                    // which hides io_state.
                    String ioState = "";
                    if(item.containsKey(ioStateKey)){
                        ioState = item.get(ioStateKey).toString();
                    }

                    // State "1" shows 未出库 and "2" shows 部分出库. In the "1" case list_icon's
                    // visibility is not set here and keeps whatever the inflated layout gives it.
                    if("1".equals(ioState)){
                        v.findViewById(R.id.io_state).setVisibility(View.VISIBLE);
                        ((TextView)v.findViewById(R.id.io_state)).setText("未出库");
                    }else if("2".equals(ioState)){
                        v.findViewById(R.id.io_state).setVisibility(View.VISIBLE);
                        ((TextView)v.findViewById(R.id.io_state)).setText("部分出库");

                        // billState "1" shows the partial-return icon, "2" the full-return icon,
                        // and any other value hides the icon.
                        if("1".equals(billState)){//有退货
                            list_icon.setImageResource(R.drawable.has_return_icon);
                            list_icon.setVisibility(View.VISIBLE);
                        }else if("2".equals(billState)){//全退
                            list_icon.setImageResource(R.drawable.all_return_icon);
                            list_icon.setVisibility(View.VISIBLE);
                        }else{
                            list_icon.setVisibility(View.GONE);
                        }

                    }else{
                        v.findViewById(R.id.io_state).setVisibility(View.GONE);

                        // The return icon is chosen the same way when there is no outbound state.
                        if("1".equals(billState)){//有退货
                            list_icon.setImageResource(R.drawable.has_return_icon);
                            list_icon.setVisibility(View.VISIBLE);
                        }else if("2".equals(billState)){//全退
                            list_icon.setImageResource(R.drawable.all_return_icon);
                            list_icon.setVisibility(View.VISIBLE);
                        }else{
                            list_icon.setVisibility(View.GONE);
                        }
                    }
                }

                // 未支付单证
                TextView tvPayState = (TextView) v.findViewById(R.id.tv_pay_state);
                // This runs after the write-back block. An unpaid status of -1 shows the unpaid
                // label, greys the texts over whatever colours were set above and hides io_state.
                if (item.containsKey(payOrderStatusKey) && -1 == FormatUtil.parseIntSafe(item.get(payOrderStatusKey).toString())) {
                    tvPayState.setVisibility(View.VISIBLE);

                    clientName.setTextColor(activity.getResources().getColor(
                            R.color.text_color_eight));
                    saleNo.setTextColor(activity.getResources().getColor(
                            R.color.text_color_eight));
                    total_amt.setTextColor(activity.getResources().getColor(
                            R.color.text_color_eight));

                    saleProduct.setTextColor(activity.getResources().getColor(
                            R.color.text_color_eight));
                    v.findViewById(R.id.io_state).setVisibility(View.GONE);
                } else {
                    tvPayState.setVisibility(View.GONE);
                }


                // 已打印标记
                if (AppCommonHelper.getProductType() != 2
                        && item.containsKey("IsPrint")
                        && FormatUtil.parseDoubleSafe(item.get("IsPrint").toString()).doubleValue() == 1.0)
                {
                    v.findViewById(R.id.print_state).setVisibility(View.VISIBLE);
                    ((TextView) v.findViewById(R.id.print_state)).setText("已打印");
                }

                // Status 8 or 9 is the last step. It replaces any disabled or return icon with the
                // close icon and greys the row again.
                if (item.containsKey(payOrderStatusKey) && (8 == FormatUtil.parseIntSafe(item.get(payOrderStatusKey).toString())
                                || 9 == FormatUtil.parseIntSafe(item.get(payOrderStatusKey).toString())
                        )) { // 未支付订单关闭
                    list_icon.setImageResource(R.drawable.close_icon);
                    list_icon.setVisibility(View.VISIBLE);
                    clientName.setTextColor(activity.getResources().getColor(
                            R.color.text_color_eight));
                    saleNo.setTextColor(activity.getResources().getColor(
                            R.color.text_color_eight));
                    total_amt.setTextColor(activity.getResources().getColor(
                            R.color.text_color_eight));

                    saleProduct.setTextColor(activity.getResources().getColor(
                            R.color.text_color_eight));
                    v.findViewById(R.id.io_state).setVisibility(View.GONE);
                }
            }
        }
        catch (Exception e)
        {
            // Any failure is printed, and the row is returned as far as it was filled.
            e.printStackTrace();
        }
        return v;
    }

}
