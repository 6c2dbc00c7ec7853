/*
 * Lists red-packet business records from maps, mixing header rows and item rows in one adapter. A
 * map carrying the BusinessData.PARAM_ShowHead key becomes a header whose only text is its
 * "BusiDateStr" value; any other map becomes an item row built through the ViewHolder, which looks
 * its TextViews up once per inflated row. For item rows the "BusiTypeStr" text picks both the
 * badge color and the sign in front of the amount. Errors while building a row are logged and the
 * view held so far is returned.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class OrderRedPacketListAdapter extends ArrayAdapter<Map<String, Object>> {
    /**
     * The PARAM_ constants are the map keys each row reads, so the maps passed in must use the
     * same keys.
     */
    public static String PARAM_BusiId="BusiId";
    public static String PARAM_BusiTypeStr="BusiTypeStr";
    public static String PARAM_BusiNo="BusiNo";
    public static String PARAM_ClientName="ClientName";
    public static String PARAM_BusiAmt="BusiAmt";
    public static String PARAM_BusiDateStr="BusiDateStr";

    /**
     * Kept to reach color resources when the badge background is chosen per type.
     */
    private Activity activity;

    public OrderRedPacketListAdapter(Activity context,List<Map<String, Object>> objects) {
        super(context, 0, objects);
        activity=context;
    }
    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // falls back to the recycled view if building the row fails early
        View v = convertView;
        try{
            Map<String, Object> map = getItem(position);

            ViewHolder holder;

            // Read before the header test, so every map, header or item, needs a non-null
            // "BusiDateStr" value; otherwise toString throws and the catch returns convertView
            // unchanged.
            String objTime = map.get(PARAM_BusiDateStr).toString();

            if(map.containsKey(BusinessData.PARAM_ShowHead)){
                v = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.common_header, null);

                TextView tvt = (TextView)v.findViewById(R.id.Head_Name);
                tvt.setText(objTime);

            }else{
                if(convertView==null) {
                    v = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.order_red_packet_list_item, null);
                    holder=new ViewHolder(v);
                    v.setTag(holder);
                }else{
                    v = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.order_red_packet_list_item, null);
                    holder = new ViewHolder(v);
                }

                holder.clientNameText.setText(map.get(PARAM_ClientName).toString());
                // Default amount text; it stays only when the type string matches none of the four
                // cases below, which otherwise overwrite it with a signed amount.
                holder.amountText.setText(StringUtil.parseMoneySplitView(map.get(PARAM_BusiAmt).toString(), BaseActivity.MoneyDecimalDigits));
                holder.relateBusiText.setText(map.get(PARAM_BusiNo).toString());
                holder.stateText.setText(map.get(PARAM_BusiTypeStr).toString());
                // Matching is by exact string equality on the type text: "红包抵扣" and "红包失效" get a
                // "¥-" prefix, "红包领取" and "红包退还" get "¥+", and each has its own badge color; for
                // these the amount goes through parseMoneyCommon instead of parseMoneySplitView.
                if(map.get(PARAM_BusiTypeStr).toString().equals("红包抵扣"))
                {
                    holder.stateText.setBackgroundColor(activity.getResources().getColor(R.color.red_dk));
                    holder.amountText.setText("¥-"+  StringUtil.parseMoneyCommon(map.get(PARAM_BusiAmt).toString(),false,true,BaseActivity.MoneyDecimalDigits));
                }
                else if(map.get(PARAM_BusiTypeStr).toString().equals("红包领取"))
                {
                    holder.stateText.setBackgroundColor(activity.getResources().getColor(R.color.red_lq));
                    holder.amountText.setText("¥+"+  StringUtil.parseMoneyCommon(map.get(PARAM_BusiAmt).toString(),false,true,BaseActivity.MoneyDecimalDigits));
                }
                else if(map.get(PARAM_BusiTypeStr).toString().equals("红包失效"))
                {
                    holder.amountText.setText("¥-"+  StringUtil.parseMoneyCommon(map.get(PARAM_BusiAmt).toString(),false,true,BaseActivity.MoneyDecimalDigits));
                    holder.stateText.setBackgroundColor(activity.getResources().getColor(R.color.red_sx));
                }
                else if(map.get(PARAM_BusiTypeStr).toString().equals("红包退还"))
                {
                    holder.amountText.setText("¥+"+  StringUtil.parseMoneyCommon(map.get(PARAM_BusiAmt).toString(),false,true,BaseActivity.MoneyDecimalDigits));
                    holder.stateText.setBackgroundColor(activity.getResources().getColor(R.color.red_th));
                }


            }

        }catch(Exception ex){
            ex.printStackTrace();
        }
        return v;
    }

    /**
     * Holds the item row's TextViews, found by id once when the holder is built, so getView fills
     * them without repeated findViewById calls.
     */
    static class ViewHolder{
        View rootView;
        TextView stateText;
        TextView clientNameText;
        TextView amountText;
        TextView relateBusiText;
        RelativeLayout infoLayout;

        ViewHolder(View v){
            this.rootView = v;

            stateText = (TextView) v.findViewById(R.id.use_state);
            clientNameText = (TextView) v.findViewById(R.id.clientName);
            amountText = (TextView) v.findViewById(R.id.Amt);
            relateBusiText = (TextView) v.findViewById(R.id.relate_busi);

            infoLayout = (RelativeLayout) v.findViewById(R.id.list_info);

        }
    }
}
