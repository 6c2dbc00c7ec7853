/*
 * Lists receive/pay detail records from maps, one freshly inflated row per call. Each row shows
 * the business code, the date split into a day part and a year-month part, and either a
 * receivables amount or a payment amount with an optional discount. The "WriteBack" value switches
 * the whole row between a normal palette and a grey one with an icon, and "BusinessType" decides
 * whether the arrow stays visible. Any exception is logged and the partly filled row, or null if
 * inflation failed, is returned.
 */
package com.obbedor.wise.seller.adapter;

import com.obbedor.app.core.common.BusiUtil;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class PayDetailListAdapter extends ArrayAdapter<Map<String, Object>> {

    /**
     * Map keys for these records; getView reads only BusinessCode, BusinessDateStr, Receivables,
     * Payment, FavAmt, WriteBack, BusinessName and BusinessType.
     */
    public static String PARAM_ClientType="ClientType";
    public static String PARAM_ClientId="ClientId";
    public static String PARAM_ClientName="ClientName";
    public static String PARAM_Amount="Amount";
    public static String PARAM_AmtAmountStr="AmtAmountStr";
    public static String PARAM_CurAmount="CurAmount";
    public static String PARAM_CurAmountStr="CurAmountStr";
    public static String PARAM_DetailList="DetailList";
    public static String PARAM_ClientOrSupplierId="ClientOrSupplierId";

    public static String PARAM_BusinessType="BusinessType";
    public static String PARAM_BusinessName="BusinessName";
    public static String PARAM_BusinessId="BusinessId";
    public static String PARAM_BusinessCode="BusinessCode";
    public static String PARAM_BusinessDate="BusinessDate";
    public static String PARAM_BusinessDateStr="BusinessDateStr";
    public static String PARAM_Remark="DetailRemark";
    public static String PARAM_WriteBack="WriteBack";

    public static String PARAM_Payment="Payment";
    public static String PARAM_Receivables="Receivables";
    public static String PARAM_FavAmt="FavAmt";

    /**
     * Used to resolve color resources when the row palette is chosen.
     */
    Activity activity = null;

    public PayDetailListAdapter(Activity context, List<Map<String, Object>> objects) {
        super(context, 0, objects);
        activity = context;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        try{
            // Inflated before any map access, so a failure later still returns a row with whatever
            // fields were set up to that point.
            v = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.receive_pay_detail_list_item, null);

            Map<String, Object> map = getItem(position);

            TextView code = (TextView)v.findViewById(R.id.name_code);
            code.setText(map.get(PARAM_BusinessCode).toString());

            String objTime = map.get(PARAM_BusinessDateStr).toString();


            // An empty date falls back to today's date from StringUtil.toDateStr, so the split
            // below has text to work on.
            if(StringUtil.isStringEmpty(objTime))
                objTime = StringUtil.toDateStr(new Date());

            // The split is at the last "-": for a value of the form YYYY-MM-DD, day becomes "DD"
            // and month becomes "YYYY-MM". With no "-" at all, lastIndexOf gives -1, day becomes
            // the whole string and substring(0, -1) throws, so the row keeps only its code.
            String day = objTime.substring(objTime.lastIndexOf("-") + 1, objTime.length());
            String month = objTime.substring(0, objTime.lastIndexOf("-"));

            TextView dayView = (TextView)v.findViewById(R.id.day);
            TextView monthView = (TextView)v.findViewById(R.id.year_month);
            dayView.setText(day);
            monthView.setText(month);

            ImageView disableIcon = (ImageView)v.findViewById(R.id.list_icon);
            TextView Receivables = (TextView)v.findViewById(R.id.Receivables);
            TextView Payment = (TextView)v.findViewById(R.id.Payment);
            TextView FavAmt = (TextView)v.findViewById(R.id.FavAmt);

            // Each toString call throws if its key is missing, which ends filling the row at this
            // point.
            String strReceivables = map.get(PARAM_Receivables).toString();
            String strPayment = map.get(PARAM_Payment).toString();
            String strFavAmt = map.get(PARAM_FavAmt).toString();

            TextView ReceivablesTitle = (TextView)v.findViewById(R.id.Receivables_title);
            TextView PaymentTitle = (TextView)v.findViewById(R.id.Payment_title);
            TextView FavAmtTitle = (TextView)v.findViewById(R.id.FavAmt_title);
            // A non-empty receivables value wins: the payment and discount lines are hidden and
            // only receivables shows, titled "增加应付欠款:". Otherwise payment always shows, titled
            // "本次付款:".
            if(StringUtil.isStringNotEmpty(strReceivables)){
                v.findViewById(R.id.ll_Payment).setVisibility(View.GONE);
                v.findViewById(R.id.ll_FavAmt).setVisibility(View.GONE);
                v.findViewById(R.id.ll_Receivables).setVisibility(View.VISIBLE);
                Receivables.setText(StringUtil.parseMoneyStrToDecimal(strReceivables));
                ReceivablesTitle.setText("增加应付欠款:");
            }else{
                v.findViewById(R.id.ll_Payment).setVisibility(View.VISIBLE);
                v.findViewById(R.id.ll_Receivables).setVisibility(View.GONE);
                // The discount line is made visible only when FavAmt has text; otherwise its
                // visibility is left as the layout declares it.
                if(StringUtil.isStringNotEmpty(strFavAmt))
                {
                    v.findViewById(R.id.ll_FavAmt).setVisibility(View.VISIBLE);
                    FavAmt.setText(StringUtil.parseMoneyStrToDecimal(strFavAmt));
                    FavAmtTitle.setText("优惠:");
                }
                Payment.setText(StringUtil.parseMoneyStrToDecimal(strPayment));
                PaymentTitle.setText("本次付款:");
            }

            // Read before the directions text is set, so a missing WriteBack key stops the row
            // before its description is filled.
            String writeBack = map.get(PARAM_WriteBack).toString();
            TextView directions = (TextView)v.findViewById(R.id.directions);

            // A null BusinessName value is shown as 无, as an empty one is.
            directions.setText(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(map, PARAM_BusinessName)));

            // Any WriteBack value other than "0", including an empty string, greys out every text
            // and shows the disable icon; "0" restores the normal colors and hides the icon. Both
            // branches set the same ten text colors, so adding a view to one palette means adding
            // it to the other.
            if(!"0".equals(writeBack)){
                disableIcon.setVisibility(View.VISIBLE);

                disableIcon.setImageResource(R.drawable.disable_icon);
                code.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                directions.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                Receivables.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                Payment.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                FavAmt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                ReceivablesTitle.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                PaymentTitle.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                FavAmtTitle.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                dayView.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                monthView.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            }else{
                disableIcon.setVisibility(View.GONE);
                code.setTextColor(activity.getResources().getColor(R.color.text_color_one));
                directions.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                Receivables.setTextColor(activity.getResources().getColor(R.color.text_color_six));
                Payment.setTextColor(activity.getResources().getColor(R.color.text_color_six));
                FavAmt.setTextColor(activity.getResources().getColor(R.color.text_color_six));
                ReceivablesTitle.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                PaymentTitle.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                FavAmtTitle.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                dayView.setTextColor(activity.getResources().getColor(R.color.text_color_four));
                monthView.setTextColor(activity.getResources().getColor(R.color.text_color_four));
            }

            // The arrow icon keeps its layout visibility only for types "5" and "6"; every other
            // type hides it.
            String BusinessType=map.get(PARAM_BusinessType).toString();
            if(!"5".equals(BusinessType)&&!"6".equals(BusinessType)){
                v.findViewById(R.id.arrow_icon).setVisibility(View.GONE);
            }

        }catch(Exception ex){
            ex.printStackTrace();
        }
        return v;
    }
}
