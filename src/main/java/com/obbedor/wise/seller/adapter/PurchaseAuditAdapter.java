/*
 * Binds a list of map-backed purchase rows to list item views for an audit list, inflating a fresh
 * view on each call and ignoring convertView. A row containing JsonKeys.showHeadKey becomes a date
 * header showing StrBuyDate. Any other row becomes a detail line showing supplier, number,
 * FAReceAmt amount and product text. Its icon, text colours and status label are chosen from
 * WriteBack, NoTurnCount, the app-wide product type, AuditState and BillState. Any exception is
 * printed and swallowed, so the caller gets whatever view was assigned before the failure, which
 * can be null.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.config.JsonKeys;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class PurchaseAuditAdapter extends ArrayAdapter {

    /**
     * Public static keys into each row map; other classes can read them, and getView looks values
     * up through them.
     */
    public static String buyIdKey = "BuyId";
    public static String contactIdKey = "ContactId";
    public static String sobIdKey = "SOBId";
    public static String buyNoKey = "BuyNo";
    public static String supplierIdKey = "SupplierId";
    public static String supplierNameKey = "SupplierName";
    public static String buyAmtStrKey = "BuyAmtStr";
    public static String buyAmtKey = "BuyAmt";
    public static String strBuyDateKey = "StrBuyDate";
    public static String buyDateKey = "BuyDate";
    public static String otherFeeKey = "OtherFee";
    public static String discountRateStrKey = "DiscountRateStr";
    public static String disCountAmtStrKey = "DisCountAmtStr";
    public static String realPayAmtStrKey = "RealPayAmtStr";
    public static String strStatrDateKey = "StrStatrDate";
    public static String buyUserNameKey = "BuyUserName";
    public static String createUserNameKey = "CreateUserName";
    public static String writeBackKey = "WriteBack";
    public static String strProductNameKey = "StrProductName";
    public static String billStateKey = "BillState";
    public static String faReceAmtKey = "FAReceAmt";
    public static String auditStateKey = "AuditState";
    public static String totalAmtKey = "TotalAmt";
    public static String noTurnCountKey = "NoTurnCount";

    /**
     * Kept only to resolve colour resources; inflation goes through getContext(), which is the
     * same activity handed to super.
     */
    Activity activity = null;

    public PurchaseAuditAdapter(Activity activity, List objects) {
        super(activity, 0, objects);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        try {
            Map item = (Map) getItem(position);

            // Read before the header check, so a row without StrBuyDate throws here, before any
            // view exists, and getView returns null.
            String showDate = item.get(strBuyDateKey).toString();
            if (item.containsKey(JsonKeys.showHeadKey)) {
                // Inflated without a parent, and convertView is never reused, so every call builds
                // a new view.
                view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.common_header, null);
                TextView headName = (TextView) view.findViewById(R.id.Head_Name);
                headName.setText(showDate);
            } else {
                view = ((Activity) getContext()).getLayoutInflater()
                        .inflate(R.layout.purchased_list_item, null);
                TextView clientName = (TextView) view.findViewById(R.id.clientName);
                clientName.setText(FormatUtil.orUnknown(String.valueOf(item.get(PurchaseAuditAdapter.supplierNameKey))));
                TextView saleReceiptNo = (TextView) view.findViewById(R.id.saleNo);
                saleReceiptNo.setText(FormatUtil.orUnknown(String.valueOf(item.get(PurchaseAuditAdapter.buyNoKey))));

                // The amount column shows FAReceAmt, not BuyAmt; String.valueOf turns a missing
                // value into the text "null" before formatting.
                String buyAmt = String.valueOf(item.get(faReceAmtKey));
                TextView byuAmount = (TextView) view.findViewById(R.id.total_amt);
                byuAmount.setText(FormatUtil.formatCurrency(buyAmt));
                TextView orderInfo = (TextView) view.findViewById(R.id.saleProduct);

                orderInfo.setText(String.valueOf(item.get(PurchaseAuditAdapter.strProductNameKey)));
                ImageView state = (ImageView) view
                        .findViewById(R.id.list_icon);

                String billState = String.valueOf(item.get(writeBackKey));

                // Since && binds tighter than ||, the greyed close-icon branch runs only when
                // product type is 0 and either WriteBack is not "0" or NoTurnCount parses to 0.
                // Example: type 0, WriteBack "0", NoTurnCount "3" skips this branch. The same row
                // with NoTurnCount "0" is greyed. NoTurnCount is read only when WriteBack is "0";
                // if it is then missing, the throw leaves a partly bound view.
                if (!("0".equals(billState) && FormatUtil.parseDoubleSafe(item.get(noTurnCountKey).toString()) != 0d || AppCommonHelper.getProductType() != 0)) {
                    state.setImageResource(R.drawable.close_icon);
                    state.setVisibility(View.VISIBLE);
                    clientName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    saleReceiptNo.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    byuAmount.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    orderInfo.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    view.findViewById(R.id.io_state).setVisibility(View.GONE);
                } else if (billState.equals("1") && AppCommonHelper.getProductType() != 0) {
                    state.setImageResource(R.drawable.disable_icon);
                    state.setVisibility(View.VISIBLE);
                    clientName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    saleReceiptNo.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    byuAmount.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    orderInfo.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    view.findViewById(R.id.io_state).setVisibility(View.GONE);
                } else {
                    clientName.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                    saleReceiptNo.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                    byuAmount.setTextColor(activity.getResources().getColor(R.color.text_color_six));
                    orderInfo.setTextColor(activity.getResources().getColor(R.color.text_color_one));
                    String auditState = AppCommonHelper.getMapString(item, auditStateKey);
                    String billStat = AppCommonHelper.getMapString(item, billStateKey);

                    // Unaudited rows show the text label and keep whatever icon the layout was
                    // inflated with.
                    if ("0".equals(auditState)) {
                        view.findViewById(R.id.io_state).setVisibility(View.VISIBLE);
                        TextView io_state = (TextView) view.findViewById(R.id.io_state);
                        io_state.setText("未审核");
                    } else {
                        view.findViewById(R.id.io_state).setVisibility(View.GONE);
                        // The label was just hidden above; an audited row with BillState "0" shows
                        // it again with a green background.
                        if ("0".equals(billStat)) {
                            state.setImageResource(R.drawable.no_buy_icon);
                            state.setVisibility(View.VISIBLE);
                            view.findViewById(R.id.io_state).setVisibility(View.VISIBLE);
                            TextView io_state = (TextView) view.findViewById(R.id.io_state);
                            io_state.setBackgroundResource(R.drawable.green_bg);
                            io_state.setText("已审核");
                        } else if ("1".equals(billStat)) {
                            state.setImageResource(R.drawable.has_buy);
                            state.setVisibility(View.VISIBLE);
                        } else if ("2".equals(billStat) && AppCommonHelper.getProductType() != 0) {
                            state.setImageResource(R.drawable.all_turn_buy);
                        } else {
                            state.setVisibility(View.GONE);
                        }
                    }

                    TextView tvNoReturnCount = (TextView) view.findViewById(R.id.tv_noReturnCount);
                    TextView tvNoReturnCountTx = (TextView) view.findViewById(R.id.tv_noReturnCount_tx);
                    tvNoReturnCountTx.setText("未转进货数量：");

                    // Without IsDecimal "1", the quantity is cut to its integer part. Example:
                    // "2.50" shows "2", and "0.5" becomes "0", which then hides the row below.
                    String noReturn = item.get(noTurnCountKey).toString();
                    String isDecimal = AppCommonHelper.getMapString(item, PurchaseSaveAdapter.isDecimalKey);
                    if (!isDecimal.equals("1") && noReturn.contains(".")) {
                        noReturn = noReturn.substring(0, noReturn.indexOf("."));
                    }
                    tvNoReturnCount.setText(noReturn);
                    // The unconverted-quantity row is shown only for a positive count; zero,
                    // negative or unparsable text hides it.
                    if (FormatUtil.parseDoubleSafe(noReturn) > 0) {
                        view.findViewById(R.id.ll_noReturnCount).setVisibility(View.VISIBLE);
                    } else {
                        view.findViewById(R.id.ll_noReturnCount).setVisibility(View.GONE);
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
